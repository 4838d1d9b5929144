package com.ixbevan.ioi.lms.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.WebServiceStandIn;

/** J18 vouchers: list, detail, outlets, redeem QR, redeemed voucher, online-shop tab; J19 voucher history. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    @Before
    public void logIn() {
        TestApp.useStandIn();
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
    }

    @Test
    public void listDetailOutletsAndRedeem() throws Exception {
        VoucherListActivity list = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        TestApp.idle();
        RecyclerView vouchers = list.findViewById(R.id.mVoucherList);
        // A RecyclerView adds child views only once it is laid out, so without this getChildAt
        // returns null; 2000 px of height leaves room for both rows, so getChildAt(1) exists.
        vouchers.layout(0, 0, 1000, 2000);
        assertEquals(2, vouchers.getAdapter().getItemCount());
        View first = vouchers.getChildAt(0);
        assertEquals("RM10 Dining Voucher", ((TextView) first.findViewById(R.id.mVoucherName)).getText().toString());
        assertEquals("2", ((TextView) vouchers.getChildAt(1).findViewById(R.id.mQuantity)).getText().toString());

        first.findViewById(R.id.mVoucherLayout).performClick();
        // Robolectric records the intent that the click started instead of launching it, and
        // building the detail activity from that intent carries over whatever extras the list put
        // in.
        VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestApp.idle();
        assertEquals("RM10 Dining Voucher", ((TextView) detail.findViewById(R.id.mVoucherName)).getText().toString());
        RecyclerView outlets = detail.findViewById(R.id.mOutletRecyclerview);
        assertEquals(2, outlets.getAdapter().getItemCount());
        detail.findViewById(R.id.mSeeAllOutlets).performClick();
        VoucherOutletsActivity all = Robolectric.buildActivity(VoucherOutletsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView allOutlets = all.findViewById(R.id.mOutletList);
        assertEquals(3, allOutlets.getAdapter().getCount());
        // The outlets adapter holds plain Strings, so the third item (index 2) can be cast and
        // checked by its prefix; this full list has one more outlet than the two shown on the
        // detail screen.
        assertTrue(((String) allOutlets.getAdapter().getItem(2)).startsWith("Cineplex"));

        // the QR: text encrypted with the key that follows "@@", decrypting to the member and voucher
        detail.findViewById(R.id.mRedeem).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        // The decoded QR text is split on "@@": part 0 is the Base64 ciphertext and part 1 is the
        // key text.
        String[] parts = readQr(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.mQrCode)).getDrawable()).getBitmap()).split("@@");
        byte[] key = parts[1].getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same bytes serve as both key and IV, and CBC needs a 16-byte IV, so this only
        // decrypts when the key text is 16 UTF-8 bytes, which gives AES-128.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // A wrong key or bad padding makes doFinal throw, which fails the test before the JSON is
        // read.
        JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(parts[0])), StandardCharsets.UTF_8));
        assertEquals("1000200030004001", json.getString("memberID"));
        assertEquals("VS0000401", json.getString("voucherSerial"));

        // the merchant scans it; closing the QR asks again and the server says it is redeemed
        WebServiceStandIn.redeemVoucher("VS0000401");
        qr.findViewById(R.id.mClose).performClick();
        // Lets the request made on close finish so that its dialog is showing before
        // getLatestDialog reads it.
        TestApp.idle();
        Dialog redeemed = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.redeemed), ((TextView) redeemed.findViewById(R.id.mTitle)).getText().toString());
        redeemed.findViewById(R.id.mOK).performClick();
        // Pressing OK on the redeemed dialog ends the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void onlineShopVouchersAndHistory() {
        VoucherListActivity list = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        ViewPager pager = list.findViewById(R.id.viewPager);
        // Tab 1 holds VoucherOnlineListFragment and tab 2 VoucherHistoryFragment, as the page()
        // lookups below expect.
        pager.setCurrentItem(1);
        TestApp.idle();
        RecyclerView online = page(list, VoucherOnlineListFragment.class).findViewById(R.id.mVoucherList);
        // Without a layout the list has no child views; 1000 px is enough for its single row.
        online.layout(0, 0, 1000, 1000);
        assertEquals("Welcome Coffee", ((TextView) online.getChildAt(0).findViewById(R.id.mVoucherName)).getText().toString());
        assertEquals(1, online.getAdapter().getItemCount());

        pager.setCurrentItem(2);
        TestApp.idle();
        View history = page(list, VoucherHistoryFragment.class);
        RecyclerView rows = history.findViewById(R.id.mTransactionList);
        assertEquals(2, rows.getAdapter().getItemCount());

        // from a week ago: only the voucher redeemed five days ago, not the one expired ten days ago
        history.findViewById(R.id.mDateFrom).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        // Calendar.MONTH and DatePickerDialog.updateDate both count months from 0, so the value
        // passes through unchanged.
        from.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the picked date, and the search below reloads the list,
        // which drops from 2 rows to 1.
        from.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        history.findViewById(R.id.mSearch).performClick();
        TestApp.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void voucherImageComesBackAfterTheProcessIsRestarted() {
        VoucherListActivity list = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        TestApp.idle();
        RecyclerView vouchers = list.findViewById(R.id.mVoucherList);
        vouchers.layout(0, 0, 1000, 2000);
        vouchers.getChildAt(0).findViewById(R.id.mVoucherLayout).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<VoucherDetailActivity> detail = Robolectric.buildActivity(VoucherDetailActivity.class, open).setup();
        TestApp.idle();
        // Opens the image popup, which the restored activity must show again.
        detail.get().findViewById(R.id.mVoucherImage).performClick();
        TestApp.idle();
        Bundle saved = new Bundle();
        // The controller passes through pause and stop before saveInstanceState, as an activity
        // does when it goes to the background.
        detail.pause().stop().saveInstanceState(saved);
        // the new process starts without the voucher that the old one kept
        ReflectionHelpers.setStaticField(VoucherDetailActivity.class, "voucher", null);
        // setup(saved) hands the bundle to onCreate so the fragment manager can restore the popup,
        // and reusing the same intent keeps the extras the same.
        VoucherDetailActivity restored = Robolectric.buildActivity(VoucherDetailActivity.class, open).setup(saved).get();
        TestApp.idle();
        // The popup is found by its tag; if it was not restored, the lookup gives null and
        // getDialog() throws.
        assertTrue(((DialogFragment) restored.getSupportFragmentManager().findFragmentByTag("dialogFragment")).getDialog().isShowing());
    }

    /**
     * Returns the view of the first fragment of the given class in the activity's fragment
     * manager, or null when none is attached, in which case the caller's next findViewById throws.
     */
    private static View page(VoucherListActivity list, Class<?> tab) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Copies the bitmap into ARGB ints with a row stride equal to its width, then turns them into
     * luminance and binarizes them for ZXing; decode throws when it finds no QR code, hence the
     * throws clause.
     */
    private static String readQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
