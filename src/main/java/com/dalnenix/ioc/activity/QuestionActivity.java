/*
 * Lets the user pick one service from a two-level list, where groups of service types and their
 * services are fetched from a server, and reports the choice by broadcast. getdata shows a
 * progress dialog, builds an expandable adapter over three arrays (generalsTypes, generals and
 * id), and then sends the request. The callback fills the arrays and only afterwards binds the
 * adapter, so the list never queries arrays that have not been built. Choosing a child sends the
 * service name and its id under the action string, then closes the activity.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenix.ioc.R;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.MarqueeTextView;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.Select_communtiy_sever_list;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends Activity {
    ExpandableListView expandableListView;
    ExpandableListAdapter adapter;
    String[] generalsTypes;
    private LayoutInflater mInflater;
    /**
     * Child service names for each group; id holds the matching ids at the same [group][child]
     * indices.
     */
    String[][] generals;
    String[][] id;
    List<String> names;
    List<String> ids;
    List<List<String>> nameLists;
    List<List<String>> idLists;
    String result_arry_list_name;
    /**
     * Group names gathered across the callback loop; service_name is rebuilt from this list on
     * each pass.
     */
    ArrayList<String> service_name_list = new ArrayList<String>();
    ArrayList<String> service_list = new ArrayList<String>();
    String[] service_name;
    String result_arry_list_service;
    /**
     * Broadcast action that carries the chosen service to its receivers.
     */
    public static final String action = "jason.broadcast.action1";

    private ceshiDialog dialog;
    String selectedId;
    int code = 15;
    int screenWidth;
    int screenHeight;
    protected CustomProgressDialog proDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first;
        // the custom title layout is attached after setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_dingwei);
        init();
        // init runs first because the callback binds expandableListView, which init looks up.
        getdata();
        setlisner();
    }

    public void init() {
        mInflater = LayoutInflater.from(this);
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        expandableListView = (ExpandableListView) findViewById(R.id.question);
        TextView title = (TextView) this.findViewById(R.id.dingwei_title);
        title.setText("选择服务类型");
    }

    public void back(View v) {
        finish();
    }

    /**
     * Shows the progress dialog, prepares the callback and the adapter, then sends the request.
     * The adapter is assigned before the request because the callback binds it.
     */
    public void getdata() {
        startProgressDialog("数据加载中，请稍后");
        com.dalnenix.ioc.internet.AjaxCallBack back = new com.dalnenix.ioc.internet.AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity status) {
                String s = status.getContentAsString();
                // Only a null body counts as a failure here; any other text is handed to Gson.
                if ((s != null)) {
                    stopProgressDialog();

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    System.out.println(s);
                    Select_communtiy_sever_list result = gson.fromJson(s
                            , Select_communtiy_sever_list.class);
                    System.out.println(result.data);
                    // The three arrays are sized to the group count. For example, a reply with 4
                    // groups gives 4 group names and 4 child arrays in each of generals and id.
                    generalsTypes = new String[result.data.size()];
                    generals = new String[result.data.size()][];
                    id = new String[result.data.size()][];

                    for (int i = 0; i < result.data.size(); i++) {
                        result_arry_list_name = result.data.get(i).name;
                        service_name_list.add(result_arry_list_name);
                        // The array is rebuilt from the growing list on each pass, so within one
                        // call index i holds the name just added.
                        service_name = service_name_list.toArray(new String[service_name_list.size()]);
                        generalsTypes[i] = service_name[i];
                    }


                    String dataText = result.data.toString();
                    System.out.println(dataText);
                    nameLists = new ArrayList<List<String>>();
                    idLists = new ArrayList<List<String>>();
                    for (int i = 0; i < result.data.size(); i++) {
                        names = new ArrayList<String>();
                        ids = new ArrayList<String>();
                        // Names and ids are added together, so child j of group i has its id at
                        // id[i][j]. For example, a group with services A and B gives generals[i] =
                        // {A, B}, and id[i] holds their two ids in the same order.
                        for (int j = 0; j < result.data.get(i).service.size(); j++) {
                            names.add(result.data.get(i).service.get(j).serviceName.toString());
                            ids.add(result.data.get(i).service.get(j).id.toString());
                            System.out.println(ids);
                        }
                        nameLists.add(names);
                        idLists.add(ids);
                        System.out.println(idLists);
                        generals[i] = nameLists.get(i).toArray(new String[nameLists.get(i).size()]);
                        id[i] = idLists.get(i).toArray(new String[idLists.get(i).size()]);

                    }

                    // Binding happens only after all three arrays are filled.
                    expandableListView.setAdapter(adapter);

                } else {
                    // On a null body, an error dialog replaces the progress dialog; it can be
                    // closed by touching outside it.
                    stopProgressDialog();
                    dialog = new ceshiDialog(QuestionActivity.this, "获取服务列表失败", new ceshiDialog.BBDialogBtnClickListener() {
                        @Override
                        public void cancelBtnOnClick(View v) {
                            dialog.dismiss();
                        }

                    });
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                }

            }

            @Override
            public boolean stop() {
                return false;
            }
        };
        // Reads the three arrays directly, and group and child ids are simply their positions.
        adapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {                //获取组数
                return generalsTypes.length;
            }

            @Override
            public Object getGroup(int groupPosition) {    //获取指定位置的组
                return generalsTypes[groupPosition];
            }

            @Override
            public long getGroupId(int groupPosition) { //获得指定组位置的id
                return groupPosition;
            }

            @Override
            public int getChildrenCount(int groupPosition) { //指定组的子条目数
                return generals[groupPosition].length;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {//获取指定组中的指定子元素值
                return generals[groupPosition][childPosition];
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {//获得指定子条目的id
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {                     //ID是否稳定
                return true;
            }

            // Reuses the holder tagged on a recycled view. The arrow is set every time because a
            // recycled view may come from a group in the other expanded state.
            @Override
            public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
                final GroupViewHolder viewHolder;
                if (convertView != null) {
                    viewHolder = (GroupViewHolder) convertView.getTag();
                } else {
                    viewHolder = new GroupViewHolder();
                    convertView = mInflater.inflate(R.layout.shequ_group, null);
                    viewHolder.text_title = (TextView) convertView.findViewById(R.id.groupitem);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                }
                viewHolder.text_title.setText(getGroup(groupPosition).toString());
                if (isExpanded) {
                    viewHolder.imageView.setImageResource(R.drawable.up_grey);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.down_grey);
                }
                convertView.setTag(viewHolder);
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                ChildViewHolder viewHolder;
                if (convertView != null) {
                    viewHolder = (ChildViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ChildViewHolder();
                    convertView = mInflater.inflate(R.layout.shequ_child, null);
                    viewHolder.text_title = (MarqueeTextView) convertView.findViewById(R.id.childitem);
                }
                viewHolder.text_title.setText(getChild(groupPosition, childPosition).toString());
                convertView.setTag(viewHolder);
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;                //子条目是否可选
            }
        };
        com.dalnenix.ioc.internet.FastHttp.ajax("http://203.0.113.10:8080/SQYHServers//community/selectBycommon", back);
    }

    public void setlisner() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The name comes through the adapter and the id straight from the array at the
                // same indices, so both describe the same service.
                String s = (String) adapter.getChild(groupPosition, childPosition);
                selectedId = QuestionActivity.this.id[groupPosition][childPosition];
                System.out.println("s==" + (s) + "b" + selectedId);
                Intent intent = new Intent(action);
                intent.putExtra("data1", s);

                intent.putExtra("data2", selectedId);

                // Sent before finish, so receivers get data1 (the name) and data2 (the id).
                sendBroadcast(intent);
                finish();

                // Returns false, leaving the click unmarked as handled after the broadcast.
                return false;
            }
        });
    }

    /**
     * Creates a dialog only when none exists, so the message is set once per dialog.
     * stopProgressDialog clears the field, so the next call creates a fresh dialog with its new
     * message.
     */
    protected void startProgressDialog(String info) {
        if (proDialog == null) {
            proDialog = CustomProgressDialog.createDialog(this);
            proDialog.setMessage(info + "...");
        }
        proDialog.show();
    }

    protected void stopProgressDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Dismisses any showing progress dialog when the activity stops, for example when it stops
     * before the reply arrives.
     */
    @Override
    protected void onStop() {
        stopProgressDialog();
        super.onStop();
    }

    /**
     * Holders cache each row's views and are stored as the row's tag so they can be reused.
     */
    public class ChildViewHolder {
        MarqueeTextView text_title;
    }

    public class GroupViewHolder {
        ImageView imageView;
        TextView text_title;
    }

}
