/*
 * Searches for points of interest near a given location by the typed keyword and hands the chosen
 * name back to the caller. initData reads the coordinates from the intent, falling back to fixed
 * values, and creates the PoiSearch with poiListener attached. An editor action runs a nearby
 * search, and poiListener fills myList and the LoactionView. Tapping a row returns that POI's name
 * under "data" with RESULT_OK and finishes; onDestroy releases the search instance.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Controller.Circle.view.LoactionView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.List;

public class SearchLoactionActivity extends BaseActivity {

    private LoactionView listView;
    private TextView finish;
    private EditText searchEdit;
    private ImageView clearImg;

    private PoiSearch mPoiSearch;
    private List<PoiInfo> myList;
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_loaction);
        initView();
        initData();
        // Toggles the soft keyboard once the layout is set, so the user can type straight away
        // when it starts hidden.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initData() {
        // These fallback coordinates apply when the caller passes none.
        mCurrentLantitude = this.getIntent().getDoubleExtra("mCurrentLantitude", 39.9361752);
        mCurrentLongitude = this.getIntent().getDoubleExtra("mCurrentLongitude", 116.400244);
        // The listener must be attached before any search, since results arrive only through
        // poiListener.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        myList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        clearImg=(ImageView)findViewById(R.id.clearImg);
        listView=(LoactionView)findViewById(R.id.listView);
        searchEdit=(EditText)findViewById(R.id.editText);
        finish=(TextView)findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");//清空搜索框
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action triggers this, not only the search key; empty input only
                // prompts and returns false.
                if (searchEdit.getText().toString().trim().equals("")){
                    ToastUtil.toast(mContext,"请输入内容");
                    return false;
                }else {
                    mDialog.show();
                    PoiNearbySearchOption poiOption = new PoiNearbySearchOption();
                    poiOption.keyword(searchEdit.getText().toString().trim());
                    // Searches within 1000 metres of the given point, nearest first, with at most
                    // 15 results per page.
                    poiOption.sortType(PoiSortType.distance_from_near_to_far);
                    poiOption.location(new LatLng(mCurrentLantitude,mCurrentLongitude));
                    poiOption.radius(1000);
                    poiOption.pageCapacity(15);
                    mPoiSearch.searchNearby(poiOption);
                }

                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext,LocationActivity.class);
                // position indexes myList, which holds the results last shown in the list.
                intent.putExtra("data",myList.get(position).name);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // A null result does nothing; an empty one shows a prompt and closes the dialog.
            if (result != null) {
                //获取POI检索结果
                if(result.getAllPoi() != null && result.getAllPoi().size() > 0){
                    myList.clear();
                    myList.addAll(result.getAllPoi());
                    // The list update and dialog dismissal are posted to the UI thread through
                    // runOnUiThread.
                    SearchLoactionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.updateView(myList);
                            mDialog.dismiss();
                        }
                    });
                }else {
                    ToastUtil.toast(mContext,"未搜到相关位置！");
                    mDialog.dismiss();
                }
            }
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {//Poi的详细结果
        }
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
        }
    };
    @Override
    protected void onDestroy() {
        // mPoiSearch is created in initData during onCreate, so it exists by the time this runs.
        super.onDestroy();
        //释放poi检索实例
        mPoiSearch.destroy();
    }
}
