/*
 * Displays one message passed as a serializable extra: its template name as the toolbar title, its
 * date and time joined by a space, and its body text. The back arrow only finishes the activity.
 */
package com.alsania.view.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.R;
import com.alsania.models.MessagesWithLimitBean;

/** A whole message (extra "Message"): its title, date and time, and text. */
public class ActivityViewFullMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_message);
        // The cast assumes the caller put a MessagesWithLimitBean under "Message"; without that
        // extra the later getters have no object to read from.
        MessagesWithLimitBean message = (MessagesWithLimitBean) getIntent().getSerializableExtra("Message");
        Toolbar toolbar = findViewById(R.id.toolbar_full_message);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24d);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(message.getTemplateName());
        ((TextView) findViewById(R.id.tv_date_time)).setText(message.getDate() + " " + message.getTime());
        ((TextView) findViewById(R.id.txtMessage)).setText(message.getMessage());
    }
}
