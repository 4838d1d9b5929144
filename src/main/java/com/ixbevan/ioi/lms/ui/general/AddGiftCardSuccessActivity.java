/*
 * Shows the result of adding a gift card. The GiftCard that AddGiftCardActivity sends under its
 * class name is read in onCreate, before setupViews fills the card number, points and date from
 * it. The only exit offered is the button back to the main screen.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.dao.GiftCard;
import com.ixbevan.ioi.lms.helper.CommonUtil;

public class AddGiftCardSuccessActivity extends BaseActivity {

    private Button mGoToMain;
    private TextView mCardNo, mPointAwarded, mDateTime;
    private GiftCard giftCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_gift_card_success);

        // This is read before setupViews, which uses giftCard without a null check, so the
        // activity needs to be started with this extra.
        giftCard = getIntent().getParcelableExtra(GiftCard.class.getName());

        setDarkTextStatusBar();
        setupViews();
    }

    // Back navigation is disabled on the success screen
    @Override
    public void onBackPressed() {

    }

    private void setupViews(){
        mCardNo = findViewById(R.id.mCardNo);
        mPointAwarded = findViewById(R.id.mPointAwarded);
        mDateTime = findViewById(R.id.mDateTime);
        mGoToMain = findViewById(R.id.mGoToMain);

        // The card number is formatted by CommonUtil, and the points value is passed through
        // removeDecimalPoint into the _Points string.
        mCardNo.setText(CommonUtil.getFormattedGiftCardNo(giftCard.getCardNo()));
        mPointAwarded.setText(getString(R.string._Points, CommonUtil.removeDecimalPoint(giftCard.getPoint())));
        mDateTime.setText(giftCard.getAddCardDate());

        mGoToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToMain(AddGiftCardSuccessActivity.this);
            }
        });
    }
}
