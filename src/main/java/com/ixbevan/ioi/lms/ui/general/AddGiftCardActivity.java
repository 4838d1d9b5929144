/*
 * Collects a gift card number and PIN, checks them and the terms consent, then sends them with the
 * logged-in member's ID and password as an add-card web request. checkInput must pass before
 * reqMemberAddCard runs, because checkInput is what stores the dash-stripped number in cardNo for
 * the request. A returned GiftCard arrives through processReturnData. It is then passed to the
 * success screen as an extra.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.GiftCard;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.FourDigitCardFormatWatcher;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

public class AddGiftCardActivity extends BaseActivity {

    private LinearLayout mBack;
    private EditText mCardNo, mCardPIN;
    private CheckBox mConsent;
    private Button mAddCard;

    private String cardNo = "", cardPIN = "";
    private GiftCard giftCard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_gift_card);
        setDarkTextStatusBar();
        setupViews();
    }

    private void setupViews() {
        mBack = findViewById(R.id.mBack);
        mCardNo = findViewById(R.id.mCardNo);
        mCardPIN = findViewById(R.id.mCardPIN);
        mConsent = findViewById(R.id.mConsent);
        mAddCard = findViewById(R.id.mAddCard);

        // The watcher puts dashes into the typed number, which is why checkInput strips "-" before
        // checking the length.
        mCardNo.addTextChangedListener(new FourDigitCardFormatWatcher());

        mAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    reqMemberAddCard();
                }
            }
        });

        mBack.setOnClickListener(view ->
                finish());


        mConsent.setLinkTextColor(getResources().getColor(R.color.cs_button_grey_white));

        // Tapping the "Terms & Conditions" words in the consent label opens the terms screen.
        // updateDrawState removes the underline, so only the link colour set above marks the link.
        ClickableSpan termsConditions = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent goTC = new Intent(AddGiftCardActivity.this, AddGiftCardTermsActivity.class);
                startActivity(goTC);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        makeLinks(mConsent, new String[]{"Terms & Conditions"}, new ClickableSpan[]{
                termsConditions
        });
    }

    /**
     * Makes the first occurrence of links[i] in the view's current text clickable with
     * clickableSpans[i]. The two arrays are matched by index, so they must be the same length, and
     * each string must appear in the text.
     */
    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];
            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The transparent highlight hides the press colour. LinkMovementMethod is what makes the
        // spans respond to taps.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns true only when every check passes, setting field errors along the way. Length checks
     * run only when both fields are non-empty, and the consent dialog appears only once everything
     * else has passed.
     */
    private boolean checkInput() {
        boolean pass = true;

        cardNo = mCardNo.getText().toString();
        cardPIN = mCardPIN.getText().toString();

        if (cardNo.length() == 0) {
            pass = false;
            mCardNo.setError(getString(R.string.blank_card_no));
        }

        if (cardPIN.length() == 0) {
            pass = false;
            mCardPIN.setError(getString(R.string.blank_card_code));
        }

        if (pass) {
            // Example: "1234-5678-9012-3456" becomes "1234567890123456", which has 16 characters
            // and passes; "1234-5678" becomes 8 characters and gets the length error.
            cardNo = mCardNo.getText().toString().replace("-", "");

            if (cardNo.length() < 16) {
                pass = false;
                mCardNo.setError(getString(R.string.Invalid_card_no_length));
            }

            // The PIN is checked as typed, without stripping, and needs at least 6 characters.
            if (cardPIN.length() < 6) {
                pass = false;
                mCardPIN.setError(getString(R.string.Invalid_card_code_length));
            }
        }

        if (pass && !mConsent.isChecked()) {
            pass = false;
            displayWarningAlertDialog(getString(R.string.err_uncheck_consent));
        }

        return pass;
    }

    /**
     * Reads the current member and password from the application object. The command constant is
     * put in the bundle and also passed to the CallWebServices constructor.
     */
    private void reqMemberAddCard() {
        Member selectedMember = ((ApplicationClass) getApplicationContext()).getMember();
        String memberID = selectedMember.getMemberId();
        String memberPassword = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberID);
        bundle.putString("password", memberPassword);

        bundle.putString("cardNo", cardNo);
        bundle.putString("cardPIN", cardPIN);

        bundle.putInt("command", QueryService.QUERY_MEMBER_ADD_CARD);
        CallWebServices addCard = new CallWebServices(QueryService.QUERY_MEMBER_ADD_CARD, AddGiftCardActivity.this, true);
        addCard.execute(bundle);
    }

    /**
     * Keeps the card that was added and opens the success screen.
     */
    public void processReturnData(GiftCard returnCard) {
        giftCard = returnCard;

        goNext();
    }

    private void goNext() {
        Intent goNext = new Intent(AddGiftCardActivity.this, AddGiftCardSuccessActivity.class);
        // The extra key is the class name, and AddGiftCardSuccessActivity uses the same key to
        // read the card back.
        goNext.putExtra(GiftCard.class.getName(), giftCard);
        startActivity(goNext);
    }

}
