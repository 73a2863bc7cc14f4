/*
 * Lets the user pick a region for either the home or the current-address profile field, one level
 * of a three-level region tree per screen. The region tree is read once from the assets file
 * regionArray.txt and then kept on the application object. Each screen builds its list from the
 * "grade" and "pid" extras. Tapping a non-leaf node finishes this screen and starts a new one a
 * level deeper. Tapping a leaf records its id in addr1, addr2 or addr3 and sends all three ids to
 * the server.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.adapter.TreeNodeAdapter;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	MainApplication app;
	/**
	 * Either "home" or "addr"; it picks the screen title, the request parameter names and which
	 * UserApi call saves the choice.
	 */
	String type = "";
	AppPreferences prefs;
	Activity activity;
	
	private TextView titleView;
	private Button backButton;
	
    protected ListView listView;
    protected TreeNodeAdapter adapter;
    /**
     * Id of the parent node whose children are listed; grade 1 ignores it and lists the top level.
     */
    private int pid = 0;
    private int grade = 1;
    /**
     * Ids chosen at levels 1 to 3, carried from screen to screen in intent extras; any level not
     * passed in stays 0.
     */
    private int addr1 = 0;
    private int addr2 = 0;
    private int addr3 = 0;
    
    /**
     * Reads the whole stream as text with a newline after each line and always closes the stream.
     * A read error is printed and whatever was read so far is returned.
     */
    private static String readStream(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}

	/**
	 * Going back from level 3 restarts level 2 with addr1 as the parent. Going back from level 2
	 * restarts level 1 with pid 0. Any other level just closes, since each deeper level finished
	 * the screen before it.
	 */
	final void navigateBack() {

		if (grade == 3) {
			Intent i1 = new Intent(Intent.ACTION_VIEW);
	    	i1.setClass(this, RegionSelectActivity.class);
	    	i1.putExtra("type", type);
	    	i1.putExtra("grade", 2);
	    	i1.putExtra("pid", addr1);
	    	i1.putExtra("addr1", addr1);
	    	// The current screen is finished before the replacement starts, so the back stack
	    	// never holds more than one region screen.
	    	this.finish();
	    	this.startActivity(i1);
	    	// The left_out/right_in pair animates backward, the reverse of the forward pair used
	    	// in onItemClick.
	    	overridePendingTransition(R.anim.left_out, R.anim.right_in);
		} else if (grade == 2) {
			Intent i1 = new Intent(Intent.ACTION_VIEW);
	    	i1.setClass(this, RegionSelectActivity.class);
	    	i1.putExtra("type", type);
	    	i1.putExtra("grade", 1);
	    	i1.putExtra("pid", 0);
	    	this.finish();
	    	this.startActivity(i1);
	    	overridePendingTransition(R.anim.left_out, R.anim.right_in);
		} else {
			this.finish();
	    	overridePendingTransition(R.anim.left_out, R.anim.right_in);
		}
	}
	
	@Override
    public void onBackPressed() {
    	navigateBack();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = this;
        prefs = AppPreferences.getInstance(this);

	    setContentView(R.layout.region_select);
	    titleView = (TextView)findViewById(R.id.myinfo_detail_title);
	    backButton = (Button)findViewById(R.id.select_contact_back_button);
	    
	    listView = (ListView) findViewById(R.id.region_tree_listview);
	    adapter = new TreeNodeAdapter(this);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    listView.setOnItemLongClickListener(this);
	    
	    backButton.setOnClickListener(new RegionSelectBackListener(this));

        // Without extras the screen stays at grade 1 with type "", so no title is set and a leaf
        // choice is saved as an address.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	type = extras.getString("type");
        	pid = extras.getInt("pid", 0);
        	grade = extras.getInt("grade", 1);
        	
        	addr1 = extras.getInt("addr1", 0);
        	addr2 = extras.getInt("addr2", 0);
        	addr3 = extras.getInt("addr3", 0);
        }
        
        if ("home".equals(type)) {
        	titleView.setText("设置地区(家乡)");
        } else if ("addr".equals(type)) {
        	titleView.setText("设置地区(现居地)");
        }
        
        ActivityTracker.addActivity(this);
        
        app = MainApplication.getInstance();
        
        try {

            JSONArray array = app.regionArray;
            // The cache is refilled when it is null or empty, so an empty cached array also forces
            // a re-read from assets.
            if (array == null || array.length() == 0) {
	            String json = readStream(getAssets().open("regionArray.txt"));
	            array = new JSONArray(json);
	            
	            Logger.logDebug("RegionSelectActivity", "load regionArray.length="+array.length());
	            //save to memory cache
	            app.regionArray = array;
            }
            
            //show region nodes
            List<JSONObject> nodeList = new ArrayList<JSONObject>();
            
            if (array.length() > 0) {
            	// Grade 1 lists every top-level node, grade 2 the children of the top-level node
            	// whose id equals pid. Any other grade searches the children of every non-leaf
            	// top-level node for the id pid and lists that node's children.
            	if (grade == 1) {
	            	for (int i = 0; i < array.length(); i++) {
	            		JSONObject item = array.getJSONObject(i);
	            		nodeList.add(item);
	            	}
            	} else if (grade == 2) {
            		for (int i = 0; i < array.length(); i++) {
                		JSONObject item = array.getJSONObject(i);
	            		if (pid == item.getInt("id")) {
		            		JSONArray tmpArray = item.getJSONArray("child");
		            		if (tmpArray != null) {
			            		for (int j = 0; j < tmpArray.length(); j++) {
			            			nodeList.add(tmpArray.getJSONObject(j));
			            		}
		            		}
		            		// Ids are taken as unique at a level, so the search stops at the first
		            		// match.
		            		break;
	            		}
	            	}
            	} else {
            		for (int i = 0; i < array.length(); i++) {
                		JSONObject item = array.getJSONObject(i);
                		boolean leaf = item.getBoolean("leaf");
                		
                		if (!leaf) {
                			JSONArray tmpArray = item.getJSONArray("child");
                    		if (tmpArray != null) {
        	            		for (int j = 0; j < tmpArray.length(); j++) {
        	            			if (pid == tmpArray.getJSONObject(j).getInt("id")) {
        	            				JSONArray t = tmpArray.getJSONObject(j).getJSONArray("child");
        	            				if (t != null) {
        		            				for (int k = 0; k < t.length(); k++) {
        		            					nodeList.add(t.getJSONObject(k));
        		            				}
        	            				}
        	            				break;
        	            			}
        	            		}
                    		}
                		}
	            	}
            	}
            }
            
            // Runs only if building the list threw nothing; any JSON or asset error jumps to the
            // catch below and the list stays empty.
            adapter.clearItems();
    		adapter.addItems(nodeList);
    		adapter.notifyDataSetChanged();
    		
    		Logger.logDebug("RegionSelectActivity", " mAdapter.getCount()="+adapter.getCount());
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
	}
	
	@Override
    protected void onDestroy() {
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		JSONObject item = (JSONObject) adapter.getItem(position);
		try {
		if (item != null) {
            // Example: a non-leaf province with id 11 at grade 1 opens grade 2 with pid 11 and
            // addr1 11. A leaf with id 1101 there sets addr2 to 1101 and saves addr1 11, addr2
            // 1101, addr3 0.
            if (item.getBoolean("leaf")) {
            	//save addr1, addr2, addr3
            	if (grade == 1) {
            		addr1 = item.getInt("id");
            	} else if (grade == 2) {
            		addr2 = item.getInt("id");
            	} else {
            		addr3 = item.getInt("id");
            	}
            	
            	Logger.logDebug("RegionSelectActivity", "addr1="+addr1+" addr2="+addr2+"  addr3="+addr3);
            	
            	Logger.logDebug("RegionSelectActivity", item.toString());
            	
            	//save the selected region to the server
            	if (!prefs.isNetworkAvailable()) {
    				Toast.makeText(this.activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
    	    	} else {
    		    	// The dialog cannot be cancelled by the user and is handed to the response
    		    	// handler together with this activity.
    		    	final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在保存，请稍后...", true, false);
    		    	dialog.show();
    		    	RequestParams params = new RequestParams();
    		    	params.put("userid", prefs.getUserId());
    		    	
    		    	if ("home".equals(type)) {
    		    		params.put("home1", String.valueOf(addr1));
    		    		params.put("home2", String.valueOf(addr2));
    		    		params.put("home3", String.valueOf(addr3));
    		    	} else {
    		    		params.put("addr1", String.valueOf(addr1));
    		    		params.put("addr2", String.valueOf(addr2));
    		    		params.put("addr3", String.valueOf(addr3));
    		    	}
    		    	
    		    	RegionSelectResponseHandler handler = new RegionSelectResponseHandler(this, dialog);
    		    	if ("home".equals(type)) {
    		    		UserApi.modifyHome(params, handler);
    		    	} else {
    		    		UserApi.modifyAddress(params, handler);
    		    	}
    	    	}
            } else {
            	Intent i1 = new Intent(Intent.ACTION_VIEW);
		    	i1.setClass(this, RegionSelectActivity.class);
		    	i1.putExtra("type", type);
		    	i1.putExtra("grade", grade+1);
		    	i1.putExtra("pid", item.getInt("id"));
		    	// Only grades 1 and 2 store and forward ids here; any level passed in earlier is
		    	// not copied on.
		    	if (grade == 1) {
		    		this.addr1 = item.getInt("id");
		    		i1.putExtra("addr1", this.addr1);
		    	} else if (grade == 2) {
		    		this.addr2 = item.getInt("id");
		    		i1.putExtra("addr1", this.addr1);
		    		i1.putExtra("addr2", this.addr2);
		    	}
		    	this.finish();
		    	this.startActivity(i1);
		    	overridePendingTransition(R.anim.right_out, R.anim.left_in);
            }
        }
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// Returning false leaves the long press unconsumed, so it has no effect here.
		return false;
	}
}
