/*
 * Lists the comments on one trend, fetched a page at a time. onCreate reads the trend's "id" extra
 * into objectId and connects a PostListAdapter to the XListView. Pull-to-refresh is on and
 * load-more is off, and the first refresh starts at once. loadComments sends objectId, the shared
 * page counter and an object type of "1" to listComments. TrendCommentsLoadHandler gets this
 * activity to handle the reply.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelvora.xy.adapter.PostListAdapter;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.XListView;

import com.loopj.android.http.RequestParams;

import java.util.Date;

public class UserTrendCommentsActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Activity context;
	private AppPreferences session;

	private Button backButton;
	private Long objectId;
    protected XListView listView;
    protected PostListAdapter adapter;
    ProgressBar progressBar;

    /**
     * The page number sent with each request. It starts at 1 and is not changed by the shown
     * methods.
     */
    int page = 1;

    public final void loadComments()
    {
        // When offline, both the refresh and load-more indicators are stopped, so the list does
        // not stay in a loading state.
        if (!session.isNetworkAvailable()) {
            Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        else {
            RequestParams params = new RequestParams();
            // When the extras bundle exists but has no "id", getLong returns 0. With no extras at
            // all, objectId stays null and is sent as "null".
            params.put("objid", String.valueOf(objectId));
            params.put("page", String.valueOf(page));
            params.put("objtype", "1");

            UserApi.listComments(params, new TrendCommentsLoadHandler(this));
        }
    }

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.comments_view);
		session = AppPreferences.getInstance(this);
		listView = (XListView) findViewById(R.id.message_list);
		adapter = new PostListAdapter(this);
		listView.setAdapter(adapter);

		listView.enablePullRefresh();
		// Only pull-to-refresh is active at start, and paging further is off.
		listView.setPullLoadEnable(false);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setXListViewListener(new TrendCommentsListListener(this));

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new CommentsBackListener(this));


		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			objectId = extras.getLong("id");
		}
		progressBar.setVisibility(View.VISIBLE);

        // Starts the refresh animation and the listener's refresh path right away, without a pull
        // from the user.
        listView.startRefresh();
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    Date lastRefresh = new Date();

	/**
	 * Item clicks do nothing. The long-click handler returns false, so it does not consume the
	 * event.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		return false;
	}
}
