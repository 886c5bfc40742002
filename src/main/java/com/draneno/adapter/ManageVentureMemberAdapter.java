/*
 * Lists venture members for management and sends role, status and staff type changes to the
 * server. getView inflates one row per member but returns an empty layout when the lower-cased
 * filter appears in none of name, email, staff type, agent code and division code, so filtering
 * hides rows without changing count. Tapping the type, status or company text opens a choice
 * dialog whose pick goes through requestDoManageMemberAction to doManageMemberAction.php; the
 * reply is parsed by AppManager.ManagerGetMemberList and passed to update on the UI thread.
 * Tapping elsewhere in a row opens EditMemberInfo with request code 123.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneno.api.GeneralAPI;
import com.draneno.api.HttpRequests;
import com.draneno.api.HttpServiceListener;
import com.draneno.classfile.Member;
import com.draneno.classfile.StaffType;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.EditMemberInfo;
import com.draneno.trillion.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own callback target: requestDoManageMemberAction registers it for the reply, HTTP
 * errors and network failures, and only replies change the list.
 */
public class ManageVentureMemberAdapter extends BaseAdapter implements
		HttpServiceListener.OnHttpErrorListener, GeneralAPI.GeneralAPICallBack,
		HttpServiceListener.OnNetworkFailListener {

	/**
	 * count is kept apart from the list size. update(), which each parsed reply goes through, sets
	 * it from the list, and a "Delete" response lowers it by one first. It must never exceed the list size, or
	 * get(position) throws.
	 */
	int count = 0;
	String filter = "";
	ArrayList<Member> default_member_list;

	Context context;

	public ManageVentureMemberAdapter(Context context,
			ArrayList<Member> default_member_list) {
		this.context = context;
		this.default_member_list = default_member_list;
		count = default_member_list.size();
	}

	/**
	 * Replaces the list reference without copying and resets count to its size, overwriting any
	 * earlier count adjustment; it must run on the UI thread because it notifies the list.
	 */
	public void update(ArrayList<Member> default_member_list) {
		this.default_member_list = default_member_list;
		count = default_member_list.size();		
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LinearLayout whole_lay = new LinearLayout(context);
		whole_lay.setOrientation(LinearLayout.VERTICAL);

		// the filter is lower-cased, so compare against lower-cased fields
		if (!default_member_list.get(position).display_name.toLowerCase().contains(filter)
				&& !default_member_list.get(position).email.toLowerCase().contains(filter)
				&& !default_member_list.get(position).staff_type_name.toLowerCase().contains(filter)
				&& !default_member_list.get(position).agent_code.toLowerCase().contains(filter)
				&& !default_member_list.get(position).division_code.toLowerCase().contains(filter)
				)
			return whole_lay;
		
		((Activity) context).getLayoutInflater().inflate(
				R.layout.manage_venture_member_item, whole_lay);

		ImageView icon = (ImageView) whole_lay.findViewById(R.id.icon);
		TextView tv = (TextView) whole_lay.findViewById(R.id.name);
		TextView email = (TextView) whole_lay.findViewById(R.id.email);
		TextView type = (TextView) whole_lay.findViewById(R.id.type);
		TextView status = (TextView) whole_lay.findViewById(R.id.status);
		TextView company = (TextView) whole_lay.findViewById(R.id.company);
		TextView agent_code = (TextView) whole_lay.findViewById(R.id.agent_code);
		TextView division_code = (TextView) whole_lay.findViewById(R.id.division_code);
		TextView join_dt_time = (TextView) whole_lay.findViewById(R.id.join_dt_time);
		
		LinearLayout linearlayout = (LinearLayout) whole_lay.findViewById(R.id.linearlayout);

		ImageLoader imageloader = ImageLoader.getInstance();

		if (default_member_list.get(position).profile_pic.equals("")) {
			imageloader.displayImage("drawable://" + R.drawable.people_icon, icon,
					AppManager.options);
		} else {
			imageloader.displayImage(
					AppManager.image_path
							+ default_member_list.get(position).profile_pic,
					icon, AppManager.options);
		}

		{
			// Added after the inflated row, this black bar sits below it in the vertical layout
			// and separates consecutive members.
			AppManager.setTextView(context,0, 0, ViewGroup.LayoutParams.MATCH_PARENT,2, 0,0,0,0,20, Gravity.CENTER, whole_lay).setBackgroundColor(0xff000000);
		}
		
		// The icon is a square 12 percent of screen height with 1 percent margins; on a 1920-pixel
		// height that is 230 pixels with 19-pixel margins once the int casts truncate.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (AppManager.screenSize.getScreenSizeY() * 0.12),
				(int) (AppManager.screenSize.getScreenSizeY() * 0.12));

		layoutParams.setMargins(
				(int) (AppManager.screenSize.getScreenSizeY() * 0.01),
				(int) (AppManager.screenSize.getScreenSizeY() * 0.01),
				(int) (AppManager.screenSize.getScreenSizeY() * 0.01),
				(int) (AppManager.screenSize.getScreenSizeY() * 0.01));

		icon.setLayoutParams(layoutParams);

		tv.setText(default_member_list.get(position).display_name);
		
		
		email.setText(default_member_list.get(position).email);
		type.setText(default_member_list.get(position).member_type);
		status.setText(default_member_list.get(position).status);
		company.setText(default_member_list.get(position).staff_type_name);
		agent_code.setText(context.getString(R.string.Agnt_sharp)+default_member_list.get(position).agent_code);
		division_code.setText(context.getString(R.string.Div_sharp)+default_member_list.get(position).division_code);
		join_dt_time.setText(default_member_list.get(position).join_dt);
		
		// Inactive members get a grey row; other statuses keep the layout's own background because
		// each row is freshly inflated.
		if (default_member_list.get(position).status.equals("inactive")) {
			linearlayout.setBackgroundColor(0xffaaaaaa);
		} 


		whole_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent EditMemberInfoIntent = new Intent(context,
						EditMemberInfo.class);

				// The member is handed over through AppManager.setPOAO, and only the value it
				// returns travels in the Intent.
				EditMemberInfoIntent.putExtra("id",
						AppManager.setPOAO(default_member_list.get(position)));

				((Activity) context).startActivityForResult(
						EditMemberInfoIntent, 123);
			}
		});

		type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String type = default_member_list.get(position).member_type;
				// Each menu leaves out the member's current role and ends with Cancel; a type
				// matching none of the four checks keeps the three-item default. Cancel matches no
				// branch below, so picking it sends nothing.
				String[] items = { "Admin", "Member", "Cancel" };

				if (type.equals("Member")) {
					items = new String[] { "Admin", "Non-Member", "Consultant","Cancel" };
				} else if (type.equals("Admin")) {
					items = new String[] { "Non-Member", "Member", "Consultant","Cancel" };
				} else if (type.equals("Non-member")) {
					items = new String[] { "Admin", "Member", "Consultant","Cancel" };
				} else if (type.equals("Consultant")) {
					items = new String[] { "Admin", "Non-Member","Member","Cancel" };
				}

				final String[] menu_items = items;

				new AlertDialog.Builder(context)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Menu labels map to the server values admin, member, nonmember
								// and consultant, all under the change_role action.
								if (menu_items[which].equals("Admin"))
									requestDoManageMemberAction("change_role",
											"admin", position, "");
								else if (menu_items[which].equals("Member"))
									requestDoManageMemberAction("change_role",
											"member", position, "");
								else if (menu_items[which].equals("Non-Member"))
									requestDoManageMemberAction("change_role",
											"nonmember", position, "");
								else if (menu_items[which].equals("Consultant"))
									requestDoManageMemberAction("change_role",
											"consultant", position, "");
							}
						}).show();
			}
		});

		status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String status_value = default_member_list.get(position).status;
				String[] items = { "Active", "Delete", "Cancel" };
				
				Log.i("","status="+status_value);
				
				// Only a status of exactly "active" offers Inactive; any other status offers
				// Active, and Delete is offered in both cases.
				if (status_value.equals("active"))
					items = new String[] { "Inactive", "Delete", "Cancel" };

				final String[] menu_items = items;

				new AlertDialog.Builder(context)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Delete sends status=suspend and is the only choice tagged
								// "Delete", the tag the three-argument callback checks before
								// lowering count.
								if (menu_items[which].equals("Active"))
									requestDoManageMemberAction("status",
											"active", position, "");
								else if (menu_items[which].equals("Inactive"))
									requestDoManageMemberAction("status",
											"inactive", position, "");
								else if (menu_items[which].equals("Delete"))
									requestDoManageMemberAction("status",
											"suspend", position, "Delete");
							}
						}).show();
			}
		});

		company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String current_company = default_member_list.get(position).staff_type_name;
				ArrayList<String> items_temp = new ArrayList<String>();
				ArrayList<String> id_array = new ArrayList<String>();

				// Choices leave out the member's current staff type by name; id_array is filled in
				// step with the names so the dialog index which selects the matching
				// staff_type_id.
				for (StaffType staffType : AppManager.staff_type_list) {

					if (!staffType.staff_type_name.equals(current_company)) {
						items_temp.add(staffType.staff_type_name);
						id_array.add(staffType.staff_type_id);
					}
				}

				String[] items = items_temp.toArray(new String[items_temp
						.size()]);

				new AlertDialog.Builder(context)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								requestDoManageMemberAction("staff_type",
										id_array.get(which), position, "");
							}
						}).show();
			}
		});

		return whole_lay;
	}

	/**
	 * Builds the request from the signed-in user's email and token plus the affected member's
	 * user_info_id, the action and the value, and registers this adapter for the outcome. If
	 * building the pairs throws, the exception is swallowed and the request still goes out with
	 * the pairs added so far.
	 */
	public void requestDoManageMemberAction(String action, String value,
			int position, String request_tag) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		try {
			params.add(new BasicNameValuePair("username", AppManager.user.email));
			params.add(new BasicNameValuePair("token", AppManager.user.token));
			params.add(new BasicNameValuePair("affected_user_info_id",default_member_list.get(position).user_info_id));

			params.add(new BasicNameValuePair("action", action));
			params.add(new BasicNameValuePair("value", value));

		} catch (Exception e) {

		}

		GeneralAPI generalAPI = new GeneralAPI(context, params,
				"doManageMemberAction.php", request_tag);

		generalAPI.setGeneralAPICallBack(this);
		generalAPI.setOnHttpErrorListener(this);
		generalAPI.setOnNetworkFailListener(this);

		// new Handler() binds to the calling thread's looper, which is the UI thread when the
		// dialogs here call in, so the request starts on a later turn of that loop rather than
		// inside the click.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				HttpRequests.Requests.makeRequest(generalAPI);
			}
		});
	}

	@Override
	public boolean onError(String apiName, int code, String result) {
		return false;
	}

	@Override
	public void onNoNetwork(String apiName) {

	}

	@Override
	public void onHttpTimeout(String apiName, int requestId) {

	}

	/**
	 * Runs on whatever thread delivers the reply, so parsing and update are posted to the UI
	 * thread; an unparsable reply leaves the list and count as they were.
	 */
	@Override
	public void onGeneralAPICallBack(final String result, final String apiName) {
		
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject(result);
					
					
					update(AppManager.ManagerGetMemberList(object));
				} catch (Exception e) {
					
				}
				
			}
		});
		
	}

	/**
	 * count is lowered at once on the delivering thread, before the posted update runs; update
	 * then resets count from the parsed list, and if parsing fails it stays lowered.
	 */
	@Override
	public void onGeneralAPICallBack(final String result, final String apiName, Object object) {
		Log.i("","object.toString()="+object.toString());
		
		if(object.toString().equals("Delete"))
			count--;
			
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject(result);
					
					
					update(AppManager.ManagerGetMemberList(object));
				} catch (Exception e) {
					
				}
				
			}
		});
		
	}

	/**
	 * Stores the query in lower case and redraws; getView hides rows rather than removing them, so
	 * count stays the same.
	 */
	public void setFilter(String s) {
		
		filter = s.toLowerCase();
		
		notifyDataSetChanged();
	}
}
