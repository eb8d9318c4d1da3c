// Part of the Qiyu customer-service stand-in (not an SDK class): the plain chat screen that
// Unicorn.openServiceActivity opens. It shows the title and the consult source it was given and lists
// the messages the user types; there is no service on the other side, so nothing answers. The list
// lasts as long as the process. Built in code (no resources); the manifest declares it.
package com.qiyukf.unicorn.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;

import java.util.ArrayList;
import java.util.List;

public class ServiceChatActivity extends Activity {
    public static final String EXTRA_TITLE = "qiyu.standin.title";
    public static final String EXTRA_SOURCE = "qiyu.standin.source";
    public static final String EXTRA_HIDE_KEYBOARD = "qiyu.standin.hideKeyboard";

    private static final List<String> SENT = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ConsultSource source = (ConsultSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
        if (getIntent().getBooleanExtra(EXTRA_HIDE_KEYBOARD, false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setTitle(title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);

        TextView sourceView = new TextView(this);
        if (source != null) {
            sourceView.setText(source.title + "\n" + source.uri + "\n" + source.custom);
        }
        root.addView(sourceView);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SENT);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    SENT.add(text);
                    adapter.notifyDataSetChanged();
                    input.setText("");
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);

        setContentView(root);
    }
}
