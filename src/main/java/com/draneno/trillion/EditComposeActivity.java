package com.draneno.trillion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draneno.classfile.Group;
import com.draneno.classfile.MessageTag;
import com.draneno.classfile.News;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Edit a message: the compose form filled from the message handed over in AppManager.POAO ("id"
 * extra), sent to editMessage.php with the message's id and type. On success it returns
 * RESULT_OK, which closes the detail screen.
 */
public class EditComposeActivity extends ComposeActivity {
	News news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		news = (News) AppManager.getPOAO(getIntent().getStringExtra("id"));
		((TextView) v.get(0)).setText(R.string.Edit);
		// Only the text and the choices are edited here.
		photo_button.setVisibility(View.GONE);
		attachment_button.setVisibility(View.GONE);
		message_tag_id = news.message_tag_id;
		for (MessageTag tag : AppManager.message_tag_list)
			if (tag.message_tag_id.equals(message_tag_id))
				type_text.setText(tag.message_tag);
		send_to = news.send_to;
		for (Group group : AppManager.group_list)
			if (group.group_id.equals(send_to))
				send_to_text.setText(group.group_name);
		title_edt.setText(news.title);
		content_edt.setText(news.content);
	}

	@Override
	void send(ArrayList<BasicNameValuePair> inputs) {
		inputs.add(new BasicNameValuePair("id", news.id));
		inputs.add(new BasicNameValuePair("message_type", news.message_type));
		dialog = showProgressBar(context);
		requestGeneralAPI(context, inputs, "editMessage.php");
	}
}
