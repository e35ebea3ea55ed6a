package cn.galvovan.app.view_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvovan.app.R;

/**
 * ListView with a load-more footer. When the user scrolls to the end, or taps the footer, the
 * listener's onLoadMore runs once; the footer shows "正在加载" until stopLoadMore is called.
 * Pull to refresh is left to the SwipeRefreshLayout around the list.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private View mFooterContent;
    private TextView mFooterTxt;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public LoadListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.view_load_list_footer, null);
        mFooterContent = footer.findViewById(R.id.load_list_footer_content);
        mFooterTxt = (TextView) footer.findViewById(R.id.load_list_footer_txt);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.load_list_footer_progress);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable, so a tap on it never reaches the screen's OnItemClickListener.
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
        setPullLoadEnable(false);
    }

    /**
     * Shows or hides the footer; while hidden no load-more is started.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterContent.setVisibility(VISIBLE);
            setFooterLoading(mPullLoading);
        } else {
            mPullLoading = false;
            mFooterContent.setVisibility(GONE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Ends the running load-more, so the next one can start.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
        mFooterTxt.setText(loading ? "正在加载..." : "查看更多");
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll by the user ends here, so a short list does not load page after page.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * onRefresh comes from the pull-down of the SwipeRefreshLayout most screens put around the
     * list; screens without one need not implement it.
     */
    public interface IXListViewListener {
        default void onRefresh() {
        }

        void onLoadMore();
    }
}
