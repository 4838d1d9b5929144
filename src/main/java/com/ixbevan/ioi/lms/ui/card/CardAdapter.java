/*
 * Shows card images in a RecyclerView, starting one image load per bind. When the user taps the
 * card at the position stored in the application object, the adapter opens a full-screen popup
 * with that card's number and a QR code for it. onCreateViewHolder reads the display size and sets
 * QRcodeWidth to half the screen width, and TextToImageEncode sizes every QR code from that width.
 * The context must be a MainActivity, because the screen metrics, the inflater and the popup's
 * root view are all taken from it by cast.
 */
package com.ixbevan.ioi.lms.ui.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Card;
import com.ixbevan.ioi.lms.ui.general.BaseActivity;
import com.ixbevan.ioi.lms.ui.general.MainActivity;
import com.ixbevan.ioi.lms.ui.others.LoadImageTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /* Init */
    private Context context;
    private SharedPreferences sharedPreferences;

    /* Init QR Code*/
    public int QRcodeWidth = 0;

    /* List */
    private ArrayList<Card> cardList;

    /* PopUpWindow */
    private PopupWindow popupWindow;
    private View popupView;

    /* ScreenWidth */
    private int screenWidth;

    /* ScreenHeight */
    private int screenHeight;

    public CardAdapter(ArrayList<Card> cardList, Context context) {
        // The list is kept by reference, not copied, so changes made to it elsewhere reach the
        // RecyclerView only once the caller notifies the adapter.
        this.cardList = cardList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        /* Get screen size */
        getWidthAndHeight();

        return new ViewHolder(v);
    }

    /**
     * Runs a new LoadImageTask on every bind, including rebinds of a recycled holder, targeting
     * that holder's ImageView with the card's image URL.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        /* Get Image */
        final String imageUrl = cardList.get(position).getImageUrl();

        /* AsyncTask */
        new LoadImageTask(holder.image, context).execute(imageUrl);
    }


    @Override
    public int getItemCount() {
        return cardList.size();
    }

    /**
     * ViewHolder is an inner, non-static class, so its click listener can reach the adapter's
     * context and showPopUpMenu.
     */
    class ViewHolder  extends RecyclerView.ViewHolder {
        private ImageView image;
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);

            // The listener is attached once per holder but reads the holder's position at click
            // time, so it follows the holder through recycling.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /* Prevent Multi Click */
                    BaseActivity.preventMultiClick(view);

                    /* Get Card position */
                    Context appContext = context.getApplicationContext();
                    // The application object holds the position as a string. parseInt throws
                    // NumberFormatException if that string is null or not numeric, and the cast
                    // requires the application to be an ApplicationClass.
                    int cardPosition = Integer.parseInt(((ApplicationClass) appContext).getCardPosition());

                    /* Get Current position*/
                    if (ViewHolder.this.getPosition() == cardPosition) {
                        // Only the row whose position equals the stored one opens the popup, and
                        // taps on any other row do nothing. For example, a stored "2" opens it
                        // only from the third row.
                        showPopUpMenu(((MainActivity) context).getWindow().findViewById(android.R.id.content), ViewHolder.this.getPosition());
                    }
                }
            });
        }
    }


    /**
     * Each call inflates a new layout and a new PopupWindow, replacing the reference held in
     * popupWindow. The window fills the screen and is centred in the window of the given view.
     */
    public void showPopUpMenu(View view, int position) {
        /* PopUpWindow */
        final LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();
        popupView = inflater.inflate(R.layout.card_qr, null);

        /* PopupWindow */
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        /* Initialize views */
        FrameLayout background = (FrameLayout) popupView.findViewById(R.id.background);
        ImageView mQrCode = (ImageView) popupView.findViewById(R.id.mQrCode);
        TextView mCardNo = (TextView) popupView.findViewById(R.id.mCardNo);
        LinearLayout mFrontLayout = (LinearLayout) popupView.findViewById(R.id.mFrontLayout);

        /* Set Value*/
        mCardNo.setText(cardList.get(position).getCardNo());

        /* Set QR-Code */
        Bitmap bitmap = null;
        // If encoding throws or returns null, the popup still opens, showing the card number with
        // an empty QR view.
        try {
            bitmap = TextToImageEncode(cardList.get(position).getCardNo());
        } catch (WriterException e) {
            e.printStackTrace();
        }
        mQrCode.setImageBitmap(bitmap);

        /* Show PopUp Window */
        this.popupWindow.setAnimationStyle(R.style.Animation);
        // A focusable popup with a background drawable receives key events, so the back key can
        // dismiss it.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        /* Click Listener */
        mFrontLayout.setOnClickListener(new View.OnClickListener() {
            // This empty listener makes the front layout consume its taps, so taps on the card
            // area do not fall through to the background, which dismisses the popup.
            @Override
            public void onClick(View view) {

            }
        });

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Encodes the text as a QR_CODE matrix of QRcodeWidth by QRcodeWidth and paints set modules in
     * the primary-text black and all other modules in white. An IllegalArgumentException from the
     * writer, as with empty text, returns null instead of a bitmap.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // Pixels are stored row by row, with module (x, y) at index y * width + x. With a width of
        // 540, the point (3, 2) lands at index 1083.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        int black = context.getResources().getColor(R.color.cs_black_primary_text);
        int white = context.getResources().getColor(R.color.cs_white);
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        black : white;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }


    /**
     * Reads the default display's pixel size through the activity. On a screen 1080 pixels wide,
     * QRcodeWidth becomes 540.
     */
    private void getWidthAndHeight() {
        /*Get the Screen Height and Width*/
        DisplayMetrics metrics = new DisplayMetrics();
        // This cast throws ClassCastException if the adapter was given any context other than a
        // MainActivity.
        MainActivity activity = (MainActivity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        /* Get the QrcodeWdith */
        QRcodeWidth = screenWidth / 2;

    }
}
