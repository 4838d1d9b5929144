#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR that
# maven-dependency-plugin copied into target/aars: its classes.jar and libs/*.jar into target/classes,
# its res/ kept for aapt. Then aapt makes R (the app's and each library's) and the resource apk, and
# Robolectric is told where they are (com/android/tools/test_config.properties).
# Usage: build/aars.sh <framework-res.apk>
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d $t/classes
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        # androidx.cardview's R is kept in src/main/java with its ids pinned in res/values/public.xml
        [ "$p" = androidx.cardview ] || pkgs+=("$p")
    fi
done
# The framework aapt links against (API 29) has no android:lStar (API 31), which androidx.core declares
# in ColorStateListItem; leave it out there and give its index the value of the library's own lStar.
sed -i '/<attr name="android:lStar"\/>/d' $t/aar/*/res/values/values.xml
# aapt v1 reads ids declared as <item type="id">, not as the newer <id> tag
sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' $t/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F $t/resources.ap_
grep -rl 'int ColorStateListItem_lStar' $t/generated-sources/r | while read -r f; do
    grep -q ColorStateListItem_android_lStar "$f" || sed -i \
        's/\(public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n        \1android_lStar = \2;/' "$f"
done
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ixbevan.ioi.lms
PROPS
