// Stand-in of the app's membership web service (not the real one), written from the app's requests
// (services/QueryService) and from how services/CallWebServices and the screens read the replies.
// This is its state, seeded from seed.json, and one operation per SOAP method.
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInState {

    /** A business error; it goes back inside the JSON as Table [[code, message]]. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)?(.*)");
    /** Profile fields kept under the request's parameter names (sign-up and update). */
    private static final String[] PROFILE = {"identityType", "identityNo", "title", "name", "gender", "race", "address",
            "postcode", "city", "state", "country", "nationality", "designation", "professionIndustry"};

    private final JsonObject d;
    private final String base;
    private final Map<String, String> otps = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<String> recorded = new ArrayList<>();
    private final Random random = new Random();
    private int seq = 6000;

    StandInState(String seed, String base) {
        this.base = base;
        d = resolve(JsonParser.parseString(seed)).getAsJsonObject();
        for (JsonObject car : list(d, "parking")) {
            car.addProperty("entry", LocalDateTime.now().minusMinutes(car.get("minutesAgo").getAsLong()).format(TIME));
        }
        int n = 0;
        for (JsonObject m : list(d, "members")) {
            m.add("delivered", new JsonArray());
            for (JsonObject h : list(m, "history")) {
                JsonObject merchant = merchant(s(h, "merchant"));
                h.addProperty("id", "T" + ++n);
                h.addProperty("card", card(m));
                h.addProperty("merchant", s(merchant, "name"));
                h.addProperty("location", s(location(s(merchant, "location")), "name"));
                h.addProperty("level", s(merchant, "floor"));
                h.addProperty("trans", "");
            }
        }
    }

    /** The reply's JSON text, or null for a method this service doesn't have. */
    String call(String method, Map<String, String> p) {
        JsonObject reply;
        try {
            reply = answer(method, p);
            if (reply == null) {
                return null;
            }
        } catch (Fail f) {
            reply = table(f.code, f.getMessage());
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
    }

    private JsonObject answer(String method, Map<String, String> p) {
        List<String[]> rows = new ArrayList<>();
        JsonObject m;
        switch (method) {
            case "MemberSignupV3": {
                String email = v(p, "email").trim(), phone = v(p, "mobilePhone").trim();
                if (blank(email) || blank(phone) || blank(v(p, "name")) || blank(v(p, "password"))) {
                    throw invalid("Name, e-mail, mobile number and password are needed.");
                }
                checkOtp(phone, v(p, "OTPCode"));
                taken(null, email, phone);
                String id = String.format("10002000300%05d", ++seq);
                m = obj("memberId", id, "email", email, "password", v(p, "password"), "phone", phone, "verified", "1", "pin", "",
                        "dob", blank(v(p, "dob")) ? "1900-01-01" : day(v(p, "dob")).toString(), "status", "Active", "points", "0",
                        "tier", "Classic");
                for (String f : PROFILE) {
                    m.addProperty(f, v(p, f).trim());
                }
                m.add("expiring", strings("0", "0", "0"));
                m.add("cards", new JsonArray());
                m.getAsJsonArray("cards").add(obj("cardNo", String.format("60180000000%05d", seq), "type", "Classic",
                        "image", base + "/images/card_classic.png", "expiry", LocalDate.now().plusYears(3).toString()));
                m.add("kids", new JsonArray());
                m.add("history", new JsonArray());
                m.add("delivered", new JsonArray());
                otps.remove(phone);
                d.getAsJsonArray("members").add(m);
                return ok(row(id));
            }
            case "MemberLogin":
                for (JsonObject o : list(d, "members")) {
                    String id = "5".equals(v(p, "loginType")) ? s(o, "email") : s(o, "identityNo");
                    if (!blank(id) && id.equalsIgnoreCase(v(p, "loginId").trim()) && s(o, "password").equals(v(p, "password"))) {
                        return ok(row(s(o, "memberId"), s(o, "name"), s(o, "points"), "0", blank(s(o, "pin")) ? "0" : "1"));
                    }
                }
                throw new Fail("12", "Invalid e-mail or password.");
            case "ForgotPassword":
                m = find("members", "email", v(p, "email").trim());
                if (m == null) {
                    throw new Fail("14", "This e-mail is not registered.");
                }
                record("mail", s(m, "email") + ": password reset link");
                return ok();
            case "ListRace":
                return ok(all("races", "id", "name"));
            case "ListDesignation":
                return ok(all("designations", "id", "name"));
            case "ListState":
                return ok(all("states", "id", "name"));
            case "MemberGetCardList": {
                m = member(p);
                boolean first = true;
                for (JsonObject c : list(m, "cards")) {
                    String last = "";
                    for (JsonObject h : list(m, "history")) {
                        if (s(h, "card").equals(s(c, "cardNo")) && s(h, "date").compareTo(last) > 0) {
                            last = s(h, "date");
                        }
                    }
                    rows.add(row(s(m, "memberId"), s(c, "cardNo"), s(c, "type"), s(c, "image"), s(c, "expiry"),
                            first ? "1" : "0", "0", s(c, "type") + " member privileges", "", last));
                    first = false;
                }
                return ok(rows);
            }
            case "MemberDetailGet":
                m = member(p);
                return ok(cells(m, "memberId", "identityType", "identityNo", "title", "name", "gender", "race", "dob", "nationality",
                        "address", "postcode", "city", "state", "country", "phone", "email", "designation", "professionIndustry"));
            case "MemberDetailUpdateV3": {
                m = member(p);
                String phone = v(p, "mobilePhone").trim(), otp = v(p, "OTPCode").trim(), email = v(p, "email").trim();
                boolean newPhone = !blank(phone) && !phone.equals(s(m, "phone"));
                if (newPhone && otp.isEmpty()) {
                    throw invalid("A one-time password is needed to change the mobile number.");
                }
                if (!otp.isEmpty()) {
                    checkOtp(phone, otp);
                }
                taken(m, email, phone);
                // a blank date of birth is no date, as at sign-up
                String dob = blank(v(p, "dob")) ? "1900-01-01" : day(v(p, "dob")).toString();
                for (String f : PROFILE) {
                    if (!blank(v(p, f))) {
                        m.addProperty(f, v(p, f).trim());
                    }
                }
                m.addProperty("dob", dob);
                if (!blank(email)) {
                    m.addProperty("email", email);
                }
                if (newPhone) {
                    m.addProperty("phone", phone);
                    m.addProperty("verified", "1");
                    otps.remove(phone);
                }
                return ok();
            }
            case "UpdatePassword":
                m = member(p);
                if (!s(m, "password").equals(v(p, "oldPassword"))) {
                    throw new Fail("12", "The current password is incorrect.");
                }
                if (blank(v(p, "newPassword"))) {
                    throw invalid("The new password is empty.");
                }
                m.addProperty("password", v(p, "newPassword"));
                return ok();
            case "MemberFeedbackV3":
                m = byId(v(p, "member"));
                if (blank(v(p, "feedback")) && blank(v(p, "attachment"))) {
                    throw invalid("The message is empty.");
                }
                record("2".equals(v(p, "emailIndicator")) ? "upgrade" : "feedback", s(m, "memberId") + ": " + v(p, "feedback")
                        + (blank(v(p, "attachment")) ? "" : " [attachment, " + v(p, "attachment").length() + " chars]"));
                return ok();
            case "MemberPlatform":
                record("platform", v(p, "id") + " " + v(p, "functionName") + " " + v(p, "Platform") + " " + v(p, "MobileID"));
                return ok();
            case "ShowCollectibleVoucher":
                member(p);
                for (JsonObject o : list(d, "vouchers")) {
                    if (blank(s(o, "member")) && !expired(o)) {
                        rows.add(cells(o, "id", "name", "desc", "image", "terms"));
                    }
                }
                return ok(rows);
            case "MemberInquiryV5": {
                m = member(p);
                JsonArray x = m.getAsJsonArray("expiring");
                return ok(row(s(m, "memberId"), s(m, "name"), s(m, "points"), "0", x.get(0).getAsString(), x.get(1).getAsString(),
                        x.get(2).getAsString(), s(m, "tier"), "1".equals(s(m, "verified")) ? "" : "N", blank(s(m, "pin")) ? "0" : "1",
                        String.valueOf(vouchers(m).size())));
            }
            case "ChangePIN":
                m = member(p);
                if (blank(s(m, "pin")) || !s(m, "pin").equals(v(p, "oldPIN"))) {
                    throw new Fail("51", "The current PIN is incorrect.");
                }
                m.addProperty("pin", pin(v(p, "newPIN")));
                return ok();
            case "CreatePIN":
                m = member(p);
                m.addProperty("pin", pin(v(p, "redeemPIN")));
                return ok();
            case "GetOTP": {
                String code = String.format("%06d", random.nextInt(1000000));
                if ("2".equals(v(p, "OTPType"))) {
                    m = byId(v(p, "memberId"));
                    m.addProperty("pin", code);
                    send(s(m, "phone"), "temporary PIN " + code, code);
                    return ok(row("", s(m, "phone")));
                }
                String phone = v(p, "phoneNo").trim();
                if (phone.isEmpty()) {
                    throw invalid("The mobile number is empty.");
                }
                otps.put(phone, code);
                send(phone, "one-time password " + code, code);
                return ok(row("", phone));
            }
            case "UpdateOTPV2": {
                m = member(p);
                String phone = v(p, "phoneNo").trim();
                checkOtp(phone, v(p, "OTPCode"));
                taken(m, "", phone);
                otps.remove(phone);
                m.addProperty("phone", phone);
                m.addProperty("verified", "1");
                return ok();
            }
            case "ListMallTypeV3":
                return ok(all("mallTypes", "id", "name", "image", "url", "version"));
            case "ListLocationMall":
                return ok(all("locations", "id", "name", "businessType", "category"));
            case "ListMerchantCategory":
                return ok(all("categories", "id", "name"));
            case "ListMerchantLocation": {
                String type = v(p, "mallTypeId");
                for (JsonObject o : list(d, "locations")) {
                    if (any(type) || type.equals(s(o, "mallType"))) {
                        rows.add(cells(o, "id", "name"));
                    }
                }
                return ok(rows);
            }
            case "ListMerchant":
                for (JsonObject o : list(d, "merchants")) {
                    JsonObject l = location(s(o, "location"));
                    rows.add(row(s(o, "id"), s(o, "name"), s(o, "lot"), s(o, "floor"), s(l, "address"), s(l, "postcode"),
                            s(l, "category"), s(o, "location"), s(l, "state"), s(o, "category"), s(o, "group"), "", s(o, "web"),
                            s(o, "tel"), "1", "1", "1", "1 point for every RM1"));
                }
                return ok(rows);
            case "GetTransactionHistory": {
                m = member(p);
                LocalDate from = day(v(p, "dateFr")), to = day(v(p, "dateTo"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject h : list(m, "history")) {
                    LocalDate on = day(s(h, "date").substring(0, 10));
                    if (s(h, "card").equals(v(p, "cardNo")) && !on.isBefore(from) && !on.isAfter(to)) {
                        found.add(h);
                    }
                }
                Collections.reverse(found);
                found.sort(Comparator.comparing((JsonObject h) -> s(h, "date")).reversed());
                int first = number(v(p, "recordRowFr"), 1), last = number(v(p, "recordRowTo"), found.size());
                for (int i = Math.max(first, 1); i <= Math.min(last, found.size()); i++) {
                    JsonObject h = found.get(i - 1);
                    rows.add(row(String.valueOf(i), s(h, "id"), s(h, "card"), s(h, "merchant"), s(h, "location"), s(h, "level"),
                            s(h, "bill"), s(h, "trans"), s(h, "sales"), s(h, "point"), s(h, "type"), "Completed", s(h, "date")));
                }
                return ok(rows);
            }
            case "GetAdvertisementBanner":
                member(p);
                for (JsonObject a : ads(p)) {
                    if ("1".equals(s(a, "banner"))) {
                        rows.add(cells(a, "id", "online", "image", "url"));
                    }
                }
                return ok(limit(rows, v(p, "index")));
            case "GetAdvertisementV4": {
                member(p);
                boolean all = !p.containsKey("index");
                List<JsonObject> ads = ads(p);
                ads.sort(Comparator.comparing((JsonObject a) -> s(a, "group")));
                for (JsonObject a : ads) {
                    JsonObject o = merchant(s(a, "merchant"));
                    String outlet = s(location(s(a, "location")), "name");
                    String[] head = {s(a, "id"), s(a, "title"), ";" + s(a, "categories") + ";", s(o, "group"), outlet, "", "",
                            s(a, "start"), s(a, "end"), s(a, "start"), s(a, "end"), s(a, "image")};
                    rows.add(all ? row(head, s(o, "logo"), s(o, "name"), "0", "99", "", s(a, "terms"))
                            : row(head, s(a, "image"), s(o, "logo"), s(o, "name"), "0", "99", "", s(a, "terms"),
                            s(a, "highlight"), s(a, "online"), s(a, "url"), s(a, "group")));
                }
                return ok(all ? rows : limit(rows, v(p, "index")));
            }
            case "GetAdvertisementSingleV3": {
                member(p);
                JsonObject a = find("ads", "id", v(p, "advertisementID"));
                if (a == null) {
                    throw invalid("This promotion is not available.");
                }
                JsonObject o = merchant(s(a, "merchant")), l = location(s(a, "location"));
                return ok(rows(row(s(a, "id"), s(a, "title"), s(a, "desc"), s(o, "group"), s(l, "name"), "", "", s(a, "start"),
                        s(a, "end"), s(a, "start"), s(a, "end"), s(a, "image"), s(o, "logo"), s(o, "name"), "0", "99",
                        "", s(a, "terms"), blank(s(a, "url")) ? s(o, "web") : s(a, "url"))), l == null ? rows() : rows(row(address(o))));
            }
            case "GetNotificationSentV2": {
                m = member(p);
                JsonArray seen = m.getAsJsonArray("delivered");
                for (JsonObject n : list(d, "notifications")) {
                    if (s(n, "sent").compareTo(v(p, "deviceDate")) > 0 && !seen.contains(new JsonPrimitive(s(n, "id")))) {
                        rows.add(row("S" + s(n, "id"), s(n, "id"), s(n, "title"), s(n, "outlet"), s(n, "desc"), s(n, "action"),
                                s(n, "url"), s(n, "type"), s(n, "value"), "", "", s(n, "sent").substring(0, 10), "", s(n, "sent")));
                    }
                }
                JsonObject reply = ok(rows);
                reply.getAsJsonArray("Table").get(0).getAsJsonArray().add(now());
                return reply;
            }
            case "UpdateNotificationSent": {
                m = member(p);
                JsonArray seen = m.getAsJsonArray("delivered");
                for (JsonObject n : list(d, "notifications")) {
                    if (s(n, "sent").compareTo(v(p, "deviceDate")) <= 0 && !seen.contains(new JsonPrimitive(s(n, "id")))) {
                        seen.add(s(n, "id"));
                    }
                }
                return ok();
            }
            case "GetCarParkFeeV2": {
                m = member(p);
                JsonObject car = car(v(p, "carNo"));
                double[] fee = fee(car);
                return ok(row(tradeNo(car), s(car, "carNo"), s(location(s(car, "location")), "name"), s(car, "lot"),
                        money(fee[0]), money(fee[1]), money(fee[2]), s(m, "points"), s(car, "entry"),
                        String.valueOf((long) fee[3]), "15", s(car, "station")));
            }
            case "RedemptionV3": {
                m = byId(v(p, "memberId"));
                if (blank(s(m, "pin")) || !s(m, "pin").equals(v(p, "redemptionPIN"))) {
                    throw new Fail("51", "The PIN is incorrect.");
                }
                JsonObject car = car(v(p, "carNo"));
                if (!tradeNo(car).equals(v(p, "outTradeNo"))) {
                    throw invalid("This parking ticket does not match. Please check the fee again.");
                }
                double[] fee = fee(car);
                int needed = (int) Math.round(fee[2] * 100);
                if (points(m) < needed) {
                    throw new Fail("52", "Not enough points for this payment.");
                }
                m.addProperty("points", String.valueOf(points(m) - needed));
                car.addProperty("paid", now());
                JsonObject l = location(s(car, "location"));
                String redeemId = "R" + ++seq;
                history(m, "Redemption", "Car Park", s(l, "name"), s(car, "lot"), tradeNo(car), redeemId, money(fee[2]), String.valueOf(needed));
                return ok(row(s(l, "address"), "SST-0001-0001", redeemId, s(m, "memberId"), s(m, "name"), s(car, "carNo"),
                        s(car, "lot"), s(car, "entry"), now(), "Points", money(fee[2]), String.valueOf(needed)));
            }
            case "PaymentSuccessNotify": {
                m = member(p);
                JsonObject car = car(v(p, "carNo"));
                car.addProperty("paid", now());
                record("payment", v(p, "outTradeNo") + " " + v(p, "carNo") + " RM" + v(p, "amount") + " " + v(p, "paymentType"));
                return ok(row(s(location(s(car, "location")), "address"), "SST-0001-0001", s(m, "memberId"),
                        s(m, "name"), s(car, "carNo"), s(car, "lot"), s(car, "entry"), now(), v(p, "paymentType"),
                        v(p, "amount"), blank(v(p, "redemptionPoint")) ? "0" : v(p, "redemptionPoint")));
            }
            case "MemberGetKidsList":
                m = member(p);
                for (JsonObject k : list(m, "kids")) {
                    if ("Active".equals(s(k, "status"))) {
                        rows.add(kid(m, k));
                    }
                }
                return ok(rows);
            case "MemberAddKids":
            case "MemberUpdateKids":
            case "MemberTerminateKids": {
                m = member(p);
                JsonObject k = null;
                if (method.equals("MemberAddKids")) {
                    k = obj("id", String.format("20003000400%05d", ++seq), "status", "Active");
                    m.getAsJsonArray("kids").add(k);
                } else {
                    for (JsonObject o : list(m, "kids")) {
                        if (s(o, "id").equals(v(p, "KidID")) && "Active".equals(s(o, "status"))) {
                            k = o;
                        }
                    }
                    if (k == null) {
                        throw invalid("This kid is not registered.");
                    }
                }
                if (method.equals("MemberTerminateKids")) {
                    k.addProperty("status", "Terminated");
                    return ok(kid(m, k));
                }
                if (blank(v(p, "Name")) || !v(p, "Gender").matches("[MF]")) {
                    throw invalid("The kid's name and gender are needed.");
                }
                k.addProperty("birth", day(v(p, "BirthDate")).toString());
                k.addProperty("name", v(p, "Name").trim());
                k.addProperty("myKidNo", v(p, "MyKidNo").trim());
                k.addProperty("gender", v(p, "Gender"));
                return ok(kid(m, k));
            }
            case "MemberCheckInV2": {
                m = member(p);
                JsonObject o = blank(v(p, "EncryptedStr")) ? null : find("merchants", "checkInCode", v(p, "EncryptedStr").trim());
                if (o == null) {
                    throw new Fail("54", "This QR code is not a check-in point.");
                }
                String location = s(location(s(o, "location")), "name");
                history(m, "Check In", s(o, "name"), location, s(o, "floor"), "", "", "0.00", "0");
                return ok(row(s(m, "memberId"), s(o, "id"), "", s(o, "name"), location, now()));
            }
            case "ListPaymentGatewayV2":
                return ok(all("gateways", "id", "paymentId", "name", "logo"), rows(row(UUID.randomUUID().toString().replace("-", ""), "Car park fee")));
            case "MemberEntitledVoucherV2":
                m = member(p);
                for (JsonObject o : vouchers(m)) {
                    JsonObject merchant = merchant(s(o, "merchant"));
                    rows.add(row(s(o, "id"), s(o, "name"), s(merchant, "name"), s(o, "desc"), s(merchant, "logo"),
                            s(o, "image"), s(o, "terms"), s(o, "expiry"), s(o, "serial"), s(o, "qty")));
                }
                return ok(rows);
            case "MemberEntitledVoucherDetails": {
                m = member(p);
                JsonObject o = null;
                for (JsonObject x : list(d, "vouchers")) {
                    if (s(x, "member").equals(s(m, "memberId")) && s(x, "id").equals(v(p, "VoucherID"))
                            && s(x, "serial").equals(v(p, "VoucherSerialNo"))) {
                        o = x;
                    }
                }
                if (o == null) {
                    throw invalid("This voucher is not available.");
                }
                if (!blank(s(o, "redeemed"))) {
                    throw new Fail("38", "This voucher has been redeemed.");
                }
                if (expired(o)) {
                    throw new Fail("39", "This voucher has expired.");
                }
                JsonObject merchant = merchant(s(o, "merchant"));
                List<String[]> outlets = rows();
                for (JsonElement id : o.has("outlets") ? o.getAsJsonArray("outlets") : strings(s(o, "merchant"))) {
                    outlets.add(row(address(merchant(id.getAsString()))));
                }
                return ok(rows(row(s(o, "id"), s(o, "serial"), s(o, "name"), s(merchant, "name"), s(o, "desc"),
                        s(merchant, "logo"), s(o, "image"), s(o, "terms"), s(o, "expiry"))), outlets);
            }
            case "GetVoucherHistory": {
                m = member(p);
                LocalDate from = day(v(p, "dateFr")), to = day(v(p, "dateTo"));
                for (JsonObject o : list(d, "vouchers")) {
                    boolean redeemed = !blank(s(o, "redeemed"));
                    String on = redeemed ? s(o, "redeemed") : s(o, "expiry");
                    LocalDate date = day(on.substring(0, 10));
                    if (s(o, "member").equals(s(m, "memberId")) && (redeemed || expired(o)) && !date.isBefore(from) && !date.isAfter(to)) {
                        rows.add(row(s(o, "id"), s(o, "serial"), s(o, "name"),
                                redeemed ? s(merchant(s(o, "merchant")), "name") : "expired",
                                redeemed ? "Redeemed" : "Expired", on));
                    }
                }
                rows.sort(Comparator.comparing((String[] r) -> r[5]).reversed());
                return ok(rows);
            }
            case "MemberAddCard": {
                m = member(p);
                JsonObject card = find("giftCards", "cardNo", v(p, "cardNo").replace("-", "").trim());
                if (card == null || !s(card, "pin").equals(v(p, "cardPIN"))) {
                    throw new Fail("41", "The card number or PIN is incorrect.");
                }
                if (!blank(s(card, "addedBy"))) {
                    throw new Fail("42", "This card has already been added.");
                }
                card.addProperty("addedBy", s(m, "memberId"));
                int points = Integer.parseInt(s(card, "points"));
                m.addProperty("points", String.valueOf(points(m) + points));
                history(m, "Award", "Gift Card", "", "", s(card, "cardNo"), "", "0.00", s(card, "points"));
                return ok(row(s(m, "memberId"), s(card, "cardNo"), s(card, "points"), now()));
            }
            case "DeleteAccountRequest":
                m = member(p);
                record("delete", s(m, "memberId"));
                return ok();
            case "CarParkPaymentReceiptInfoBip":
                record("receipt", v(p, "invoiceID") + " RM" + v(p, "totalPaidAmount") + " to " + v(p, "memberEmail"));
                return ok();
            default:
                return null;
        }
    }

    /** The merchant's scan of a voucher's QR (out of band for the app). */
    void redeemVoucher(String serialNo) {
        JsonObject o = find("vouchers", "serial", serialNo);
        if (o != null) {
            o.addProperty("redeemed", now());
        }
    }

    // --- members and their records

    private JsonObject member(Map<String, String> p) {
        JsonObject m = find("members", "memberId", v(p, "memberId"));
        if (m == null || !s(m, "password").equals(v(p, "password"))) {
            throw new Fail("13", "Invalid member.");
        }
        return byId(s(m, "memberId"));
    }

    private JsonObject byId(String memberId) {
        JsonObject m = find("members", "memberId", memberId);
        if (m == null) {
            throw new Fail("13", "Invalid member.");
        }
        if ("Suspended".equals(s(m, "status"))) {
            throw new Fail("28", "This account is suspended.");
        }
        return m;
    }

    /** Refuses an e-mail or mobile number that another member has. */
    private void taken(JsonObject self, String email, String phone) {
        for (JsonObject o : list(d, "members")) {
            if (o != self && ((!blank(phone) && phone.equals(s(o, "phone"))) || (!blank(email) && email.equalsIgnoreCase(s(o, "email"))))) {
                throw new Fail("11", "This e-mail or mobile number is already registered.");
            }
        }
    }

    private static int points(JsonObject m) {
        return Integer.parseInt(s(m, "points"));
    }

    private static String card(JsonObject m) {
        return s(list(m, "cards").get(0), "cardNo");
    }

    /** Adds a row of points history: type, merchant, location, level, bill, trans, sales, point. */
    private void history(JsonObject m, String... row) {
        String[] keys = {"type", "merchant", "location", "level", "bill", "trans", "sales", "point"};
        JsonObject h = obj("id", "T" + ++seq, "date", now(), "card", card(m));
        for (int i = 0; i < keys.length; i++) {
            h.addProperty(keys[i], row[i]);
        }
        m.getAsJsonArray("history").add(h);
    }

    private List<JsonObject> vouchers(JsonObject m) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(d, "vouchers")) {
            if (s(o, "member").equals(s(m, "memberId")) && blank(s(o, "redeemed")) && !expired(o)) {
                found.add(o);
            }
        }
        return found;
    }

    private static boolean expired(JsonObject voucher) {
        return day(s(voucher, "expiry")).isBefore(LocalDate.now());
    }

    private static String[] kid(JsonObject m, JsonObject k) {
        return row(s(m, "memberId"), s(k, "id"), s(k, "name"), s(k, "myKidNo"), s(k, "gender"), s(k, "birth"), s(k, "status"));
    }

    private static String pin(String pin) {
        if (pin == null || !pin.matches("\\d{6}")) {
            throw invalid("The PIN must be 6 digits.");
        }
        return pin;
    }

    private void checkOtp(String phone, String otp) {
        if (otp == null || otp.trim().isEmpty() || !otp.trim().equals(otps.get(phone))) {
            throw new Fail("53", "The one-time password is incorrect.");
        }
    }

    private void send(String phone, String text, String code) {
        sms.put(phone, code);
        System.out.println("[stand-in] SMS to +" + phone + ": " + text);
    }

    private void record(String kind, String text) {
        recorded.add(kind + " " + text);
        System.out.println("[stand-in] " + kind + " " + text);
    }

    // --- catalogue and car park

    /** Active advertisements, filtered by the request's mall type, location and online indicator ("0" = any). */
    private List<JsonObject> ads(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonObject a : list(d, "ads")) {
            if (!today.isBefore(day(s(a, "start"))) && !today.isAfter(day(s(a, "end")))
                    && (any(v(p, "mallTypeId")) || v(p, "mallTypeId").equals(s(a, "mallType")))
                    && (any(v(p, "locationId")) || v(p, "locationId").equals(s(a, "location")))
                    && !("0".equals(v(p, "onlineIndicator")) && "1".equals(s(a, "online")))) {
                found.add(a);
            }
        }
        return found;
    }

    private JsonObject car(String carNo) {
        JsonObject car = null;
        for (JsonObject o : list(d, "parking")) {
            if (s(o, "carNo").equalsIgnoreCase(carNo == null ? "" : carNo.replace(" ", ""))) {
                car = o;
            }
        }
        if (car == null) {
            throw new Fail("901", "Vehicle not found. Please check the car plate number.");
        }
        if (!blank(s(car, "paid"))) {
            throw new Fail("905", "The parking fee has been paid. Please exit within 15 minutes.");
        }
        return car;
    }

    /** {fee, discount, payable, seconds parked}: RM2.00 for each hour begun; the first 15 minutes are free. */
    private static double[] fee(JsonObject car) {
        long seconds = Duration.between(LocalDateTime.parse(s(car, "entry"), TIME), LocalDateTime.now()).getSeconds();
        double fee = 2.0 * Math.max(1, (seconds + 3599) / 3600);
        double discount = seconds <= 15 * 60 ? fee : 0;
        return new double[] {fee, discount, fee - discount, seconds};
    }

    private static String tradeNo(JsonObject car) {
        return "CP" + s(car, "entry").replaceAll("\\D", "") + s(car, "carNo");
    }

    // --- JSON and values

    private JsonObject find(String array, String key, String value) {
        for (JsonObject o : list(d, array)) {
            if (value != null && !value.isEmpty() && s(o, key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private String address(JsonObject merchant) {
        JsonObject l = location(s(merchant, "location"));
        return s(merchant, "name") + ", " + s(merchant, "lot") + ", " + s(l, "name") + ", " + s(l, "address");
    }

    private JsonObject merchant(String id) {
        return find("merchants", "id", id);
    }

    private JsonObject location(String id) {
        return find("locations", "id", id);
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean any(String id) {
        return blank(id) || "0".equals(id.trim());
    }

    private static int number(String value, int otherwise) {
        return value.trim().matches("\\d+") ? Integer.parseInt(value.trim()) : otherwise;
    }

    /** A date as the app sends it: yyyy-MM-dd, or yyyy-MM-d with a trailing space from its date pickers. */
    private static LocalDate day(String value) {
        try {
            return LocalDate.parse(value.trim(), DAY);
        } catch (RuntimeException e) {
            throw invalid("Invalid date: " + value);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static Fail invalid(String message) {
        return new Fail("10", message);
    }

    /** "today", "today-N" or "today+N" at the start of a seed string becomes that date (yyyy-MM-dd); an image path gets the base URL. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                return new JsonPrimitive(LocalDate.now().plusDays(days) + m.group(2));
            }
            if (e.getAsString().startsWith("/images/")) {
                return new JsonPrimitive(base + e.getAsString());
            }
        }
        return e;
    }

    /** Every object of a seed list, as rows of the given keys. */
    private List<String[]> all(String array, String... keys) {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject o : list(d, array)) {
            rows.add(cells(o, keys));
        }
        return rows;
    }

    private static String[] cells(JsonObject o, String... keys) {
        String[] r = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            r[i] = s(o, keys[i]);
        }
        return r;
    }

    private static String[] row(String... cells) {
        String[] r = new String[cells.length];
        for (int i = 0; i < cells.length; i++) {
            r[i] = cells[i] == null ? "" : cells[i];
        }
        return r;
    }

    private static String[] row(String[] head, String... tail) {
        String[] r = new String[head.length + tail.length];
        System.arraycopy(head, 0, r, 0, head.length);
        System.arraycopy(tail, 0, r, head.length, tail.length);
        return row(r);
    }

    private static List<String[]> rows(String[]... r) {
        return new ArrayList<>(Arrays.asList(r));
    }

    private static List<String[]> limit(List<String[]> rows, String index) {
        int n = number(index, 0);
        return n > 0 && rows.size() > n ? rows.subList(0, n) : rows;
    }

    private static JsonArray array(List<String[]> rows) {
        JsonArray a = new JsonArray();
        for (String[] r : rows) {
            a.add(strings(r));
        }
        return a;
    }

    private static JsonArray strings(String... cells) {
        JsonArray a = new JsonArray();
        for (String c : cells) {
            a.add(c);
        }
        return a;
    }

    private static JsonObject table(String code, String message) {
        JsonObject o = new JsonObject();
        o.add("Table", array(rows(row(code, message))));
        return o;
    }

    private static JsonObject ok(String[]... row) {
        return ok(rows(row));
    }

    private static JsonObject ok(List<String[]> table1) {
        JsonObject o = table("00", "Success");
        o.add("Table1", array(table1));
        return o;
    }

    private static JsonObject ok(List<String[]> table1, List<String[]> table2) {
        JsonObject o = ok(table1);
        o.add("Table2", array(table2));
        return o;
    }
}
