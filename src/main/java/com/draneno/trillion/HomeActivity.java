/*
 * Main message list screen. It fetches getMessageList.php on every resume and on pull-to-refresh,
 * stores the raw reply in shared preferences, and shows AppManager.message_list through the
 * adapter. When launched with a non-empty "Class" extra, the "id", "message_type" and "content"
 * extras name a pending message. A "registration" type opens MyAccount, and any other non-empty
 * type requests getMessageDetail.php. The detail reply, or the first list reply that holds a
 * matching message, opens MessageDetailActivity, and clearing the pending type and id keeps that
 * to one opening. Menu clicks filter the list by tag, and the footer opens MyAccount.
 */
package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.adapter.HomeListViewAdapter;
import com.draneno.adapter.MenuAdapter;
import com.draneno.adapter.MenuFooterAdapter;
import com.draneno.classfile.PassOverActivityObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HomeActivity extends BaseActivity implements MenuAdapter.Callback,MenuFooterAdapter.MenuFooterAdapterCallback{

	//Basic
    Context context;
    ArrayList<View> views;
    AlertDialog dialog;
    
    //Flow
    HomeListViewAdapter HomeListViewAdapter;
    boolean doubleBackToExitPressedOnce = false;
    PullToRefreshListView PullToRefreshListView;
    String id="", message_type="", content="", Class="";

    @Override
    public void onBackPressed() {
    	// While show[0] is set, back performs a click on view 1, as the menu callbacks do, instead
    	// of counting toward exit.
    	if(show[0])
    		views.get(1).performClick();
    	else
    	{
    		if (doubleBackToExitPressedOnce) {
    	        // A second press within two seconds ends the process; System.exit does not return,
    	        // so the lines after it do not run.
    	        System.exit(0);
    	    	super.onBackPressed();
    	        return;
    	    }
    	    // The first press only arms the flag, and a delayed task disarms it after 2000 ms.
    	    this.doubleBackToExitPressedOnce = true;
    	    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show();
    	    new Handler().postDelayed(new Runnable() {
    	        @Override
    	        public void run() {
    	            doubleBackToExitPressedOnce=false;                       
    	        }
    	    }, 2000);
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	context = this;
    	AppManager.homecontext = this;
    	AppManager.askPermission(context);
    	// With no extras the exception is swallowed, Class stays "", and the pending message
    	// fields stay empty.
    	try{Class = getIntent().getExtras().getString("Class", "");}catch(Exception e){}
    	try{if(!Class.equals("")){
    		id = getIntent().getExtras().getString("id", "");
    		message_type = getIntent().getExtras().getString("message_type", "");
    		content = getIntent().getExtras().getString("content", "");}}catch(Exception e){}
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        views = setBaselayout(context);
        ((TextView)views.get(0)).setText(R.string.Latest_News);
        // View 6 stays visible only for membership type "1".
        if(!AppManager.user.membership_type_id.equals("1"))
        	((ImageView)views.get(6)).setVisibility(View.GONE);
        ((PullToRefreshListView)views.get(5)).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				ArrayList<BasicNameValuePair> post = new ArrayList<BasicNameValuePair>();
				// A refresh posts no parameters; the reply arrives in onGeneralAPICallBack under
				// the same name.
				requestGeneralAPI(context, post, "getMessageList.php");
				return;
				}
        	});
        PullToRefreshListView = (PullToRefreshListView)views.get(5);
        ((ListView)views.get(2)).setAdapter(new MenuAdapter(context, AppManager.message_tag_list));
        ((ListView)views.get(7)).setDivider(null);
        ((MenuAdapter)((ListView)views.get(2)).getAdapter()).setCallBack(this);
        MenuFooterAdapter.setMenuFooterAdapterCallback(this);
        goToManageMemberOrOther();
    }
    
    /**
     * Routes a pending message from the launch extras; with an empty type nothing happens.
     */
    private void goToManageMemberOrOther(){
    	if(message_type.equals("registration")){
			Intent intent = new Intent(context, MyAccount.class);
			intent.putExtra("id", id);
			intent.putExtra("message_type", message_type);
			intent.putExtra("content", content);
			intent.putExtra("Class", Class);
			Log.i("", "goToManageMember.message_type="+message_type);
			context.startActivity(intent);
			}
    	else if(!message_type.equals(""))
    	{
    		ArrayList<BasicNameValuePair> post = new ArrayList<BasicNameValuePair>();
    		post.add(new BasicNameValuePair("message_type", message_type));
    		post.add(new BasicNameValuePair("id", id));
    		// The progress dialog is kept in the field so the detail reply can hide it.
    		dialog = showProgressBar(context);
    		requestGeneralAPI(context, post, "getMessageDetail.php");
    		}
    	}
    
    @Override
    public void onResume(){
    	super.onResume();
    	ArrayList<BasicNameValuePair> post = new ArrayList<BasicNameValuePair>();
		// Runs after onCreate too, so the first list request of a launch comes from here.
		requestGeneralAPI(context, post, "getMessageList.php");
		return;
    	}
    
	@Override
	public void onGeneralAPICallBack(final String response, String name) {
		// Every reply is passed to AppManager.getJSON first; an exception there is printed and the
		// branches below still run.
		try{AppManager.getJSON(response);}catch(Exception e){e.printStackTrace();}
		if(name.equals("getMessageDetail.php")){
			hideProgressBar(dialog);
			// The first list reply may have opened it already; either way it opens once.
			if(message_type.equals(""))
				return;
			message_type = "";
			id = "";
			Intent intent = new Intent(context, MessageDetailActivity.class);
			// The message object is stored in AppManager.POAO under this timestamp key, and only
			// the key travels in the intent.
			String unique_id = System.currentTimeMillis()+"";
			AppManager.POAO.add(new PassOverActivityObject(unique_id, AppManager.ManagerGetMessageDetail(response)));
			intent.putExtra("id",unique_id);
			context.startActivity(intent);
			}
		else if(name.equals("getMessageList.php")){
			runOnUiThread(new Runnable(){
				public void run(){
					// commit writes synchronously, so the stored reply is in place before the list
					// is drawn.
					SharedPreferences.Editor editor = AppManager.message_response.edit();
				    editor.putString("message_response", response);
				    editor.commit();
					// On the first list response, a message matching the pending one opens once;
					// clearing message_type and id stops later refreshes, and the detail reply,
					// reopening it.
					if(HomeListViewAdapter==null){
						HomeListViewAdapter = new HomeListViewAdapter(context, AppManager.message_list);
						PullToRefreshListView.setAdapter(HomeListViewAdapter);
						for(int i = 0;i<AppManager.message_list.size();i++){
							if(AppManager.message_list.get(i).message_type.equals(message_type)&&AppManager.message_list.get(i).id.equals(id)){
								Intent intent = new Intent(context, MessageDetailActivity.class);
								String unique_id = System.currentTimeMillis()+"";
								AppManager.POAO.add(new PassOverActivityObject(unique_id, AppManager.message_list.get(i)));
								intent.putExtra("id",unique_id);
								context.startActivity(intent);
								message_type = "";
								id = "";
								break;
								}
							}
						}
					else{
						// Later replies only swap the data; the pending message is checked against
						// the first list only.
						HomeListViewAdapter.setList(AppManager.message_list);
						}
					// Stops the refresh indicator whether the request came from a pull or from
					// onResume.
					PullToRefreshListView.onRefreshComplete();
					return;
					}
				});
			}
		return;
		}

	@Override
	public boolean onError(String name, int err_code, String result) {
		actionOnFailure(name);
		return false;
		}

	@Override
	public void onNoNetwork(String name) {
		actionOnFailure(name);
		return;
		}

	@Override
	public void onHttpTimeout(String name, int err_code) {
		actionOnFailure(name);
		return;
		}
	
	/**
	 * Only a failed list request needs action, which is stopping the refresh indicator on the UI
	 * thread; other names do nothing here.
	 */
	public void actionOnFailure(String name){
		if(name.equals("getMessageList.php")){
			try{
				runOnUiThread(new Runnable(){
					public void run(){
						PullToRefreshListView.onRefreshComplete();
						}
					});
				}
			catch (Exception e) {
				return;
				}
			}
		return;
		}

	@Override
	public void onCallBack(String filter, String name) {
		((TextView)views.get(0)).setText(name);
		// Before the first list reply there is no list to filter yet.
		if (HomeListViewAdapter != null)
			HomeListViewAdapter.setFilter(filter);
		views.get(1).performClick();
		return;
		}

	@Override
	public void onMenuFooterAdapterCallback(String id, String name) {
		views.get(1).performClick();
		Intent intent = new Intent(context, MyAccount.class);
		context.startActivity(intent);
		return;
		}
    }
