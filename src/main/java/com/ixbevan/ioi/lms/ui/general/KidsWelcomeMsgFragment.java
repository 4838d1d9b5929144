/*
 * Inflates the kids welcome message page and sets the message text in the bold Montserrat font. It
 * wires two buttons to static members of KidsListActivity: Close calls
 * dismissWelcomeDialogAndFinish, and Next moves KidsListActivity.WelcomeDialog to item 1.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ixbevan.ioi.lms.R;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

public class KidsWelcomeMsgFragment extends Fragment {
    private Button mClose, mNext;
    private JustifiedTextView mWelcomeMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kids_welcome_msg, container, false);

        setupViews(view);

        return view;
    }

    private void setupViews(View view){
        mClose = (Button) view.findViewById(R.id.mClose);
        mNext = (Button) view.findViewById(R.id.mNext);
        mWelcomeMsg = (JustifiedTextView) view.findViewById(R.id.mWelcomeMsg);

        // getActivity is used while onCreateView runs, when the fragment is attached to its
        // activity.
        Typeface boldFont = ResourcesCompat.getFont(getActivity(), R.font.montserrat_bold);
        mWelcomeMsg.setTypeface(boldFont);

        mClose.setOnClickListener(v -> {
            KidsListActivity.dismissWelcomeDialogAndFinish();
        });

        mNext.setOnClickListener(v -> {
            KidsListActivity.WelcomeDialog.setCurrentItem(1);
        });
    }
}
