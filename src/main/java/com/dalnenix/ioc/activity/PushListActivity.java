/*
 * Shows the signed-in user's push messages in a pull-to-refresh list that is loaded from a server
 * page by page, with deletion of one message or all of them. onCreate reads the user name from
 * preferences and starts the first page request through calinsert. The reply callback of that
 * request adds each returned row to the adapter, which is built over the shared itemsMap.
 * setUpEvents wires the list's refresh and load-more listeners, which run after a 2-second delay
 * and move the shared page counter: refresh resets it to 1 with a fresh list and adapter, and
 * loadMore increments it. Tapping a row that has a URL opens it in WebViewActivity; a long press
 * offers deletion, after which the list is rebuilt from page 1.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.dapter.Pushinfolistadpater;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.GongGaolist;
import com.dalnenix.ioc.util.PersonDat;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.HuihuaDialog;
import com.dalnenix.ioc.view.ceshiDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class PushListActivity extends Activity {

    ZrcListView listView;//消息列表控件
    ImageView back;
    HuihuaDialog hDialog;
    TextView title;
    List<GongGaolist> glist;
    /**
     * Rows shown by the adapter, one map per message keyed by the JSON field names copied in
     * calinsert; replaced by a new list on every reload.
     */
    private ArrayList<HashMap<String, String>> itemsMap;
    /**
     * Page number sent as pagenum; set back to 1 on each reload and incremented by loadMore.
     */
    int page = 1;
    /**
     * Page size sent as pagesize, and also the row count below which load-more is stopped.
     */
    int num = 10;
    Pushinfolistadpater gonggaolistadpater;
    /**
     * Holds the JSON object of the row currently being copied; overwritten for each row.
     */
    JSONObject infomation;
    TextView gonggao;
    String[] array;
    private Handler handler;
    ceshiDialog dialog;
    LinearLayout linearLayout;
    int i;
    String username;
    protected CustomProgressDialog proDialog = null;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gonggaolist);
        // Read once here; sent with every page request and with the delete-all request.
        username = getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");

        title = (TextView) findViewById(R.id.gonggao);
        title.setText("消息列表");
        initview();
        seliscener();
        // Without a connection only the toast and the offline background appear: no adapter is
        // bound and no refresh or load-more listeners are set.
        if (!BaseUrl.isConnect(this)) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_LONG).show();
            linearLayout.setBackgroundResource(R.drawable.internetoff);
        } else {
            itemsMap = new ArrayList<HashMap<String, String>>();
            page = 1;
            // The request starts before the adapter below exists, so the reply callback depends on
            // gonggaolistadpater being assigned by the time it runs; the rows reach the list
            // through that callback, not through the returned glist.
            glist = calinsert(page, num);
            gonggaolistadpater = new Pushinfolistadpater(PushListActivity.this, itemsMap);
            listView.setAdapter(gonggaolistadpater);
            setUpEvents();
        }
    }
        //初始化控件
    public void initview() {
        gonggao = (TextView) findViewById(R.id.gonggao);
        listView = (ZrcListView) findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setDividerHeight(5);
        listView.setCacheColorHint(0);
        linearLayout = (LinearLayout) findViewById(R.id.linera);
    }
    //返回监听
    public void back(View v) {
        finish();
    }
    //listview监听
    public void seliscener() {
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                String url = itemsMap.get(position).get("url");
                // Rows with no URL do nothing when tapped.
                if ((url == null)|url.equals("")) {
                    System.out.println("");
                } else {
                    Intent intent1 = new Intent(PushListActivity.this, WebViewActivity.class);
                    System.out.println("username===========================" + username);
                    intent1.putExtra("url", url);
                    // Passes the row's title to the web view along with its URL.
                    intent1.putExtra("title", itemsMap.get(position).get("title"));
                    startActivity(intent1);
                }
            }

        });
        listView.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, final int position, long id) {
                // The dialog has two delete handlers: one removes only the pressed row's message
                // by its id, and the other removes every message for the stored user name.
                hDialog = new HuihuaDialog(PushListActivity.this,
                        "您确定要删除么？", "删除当前", "删除所有",
                        new HuihuaDialog.DialogBtnClickListener() {
                            @Override
                            public void delhuihuaBtnOnClick(View v) {

                                hDialog.dismiss();

                                com.dalnenix.ioc.internet.AjaxCallBack back = new com.dalnenix.ioc.internet.AjaxCallBack() {
                                    @Override
                                    public void callBack(ResponseEntity status) {
                                        String s = status.getContentAsString();

                                        // Only a non-empty reply gives a toast and a reload; an
                                        // empty one leaves the list as it was.
                                        if ((s != null) && !(s.equals(""))) {
                                            PersonDat result = parseReply(s);
                                            // Success means the reply parsed and its error field
                                            // is the string "1". A reply that is not JSON gives
                                            // null and counts as a failure, but the list is still
                                            // rebuilt.
                                            Toast.makeText(PushListActivity.this, result != null && "1".equals(result.error) ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
                                            // Repeats the startup steps from onCreate: listeners
                                            // are reattached, a fresh itemsMap and adapter are
                                            // created, and paging goes back to page 1.
                                            initview();
                                            seliscener();
                                            itemsMap = new ArrayList<HashMap<String, String>>();
                                            page = 1;
                                            glist = calinsert(page, num);
                                            gonggaolistadpater = new Pushinfolistadpater(PushListActivity.this, itemsMap);
                                            listView.setAdapter(gonggaolistadpater);
                                            setUpEvents();
                                            if (result == null) {
                                                System.out.println("result为空" + result);
                                                return;
                                            }
                                        }

                                    }

                                    @Override
                                    public boolean stop() {
                                        return false;
                                    }
                                };
                                // The id is read from itemsMap when the button is pressed, using
                                // the position captured at long-press time.
                                String pushId = itemsMap.get(position).get("id");
                                // Deletes the single message whose id is passed as a query
                                // parameter.
                                com.dalnenix.ioc.internet.FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/push/delpushdetail?id=" + pushId, back);

                            }

                            @Override
                            public void cancelBtnOnClick(View v) {

                            }

                            @Override
                            public void qkjiluBtnOnClick(View v) {

                                com.dalnenix.ioc.internet.AjaxCallBack back = new com.dalnenix.ioc.internet.AjaxCallBack() {
                                    @Override
                                    public void callBack(ResponseEntity status) {
                                        String s = status.getContentAsString();

                                        if ((s != null) && !(s.equals(""))) {
                                            PersonDat result = parseReply(s);
                                            Toast.makeText(PushListActivity.this, result != null && "1".equals(result.error) ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
                                            initview();
                                            seliscener();
                                            itemsMap = new ArrayList<HashMap<String, String>>();
                                            page = 1;
                                            glist = calinsert(page, num);
                                            gonggaolistadpater = new Pushinfolistadpater(PushListActivity.this, itemsMap);
                                            listView.setAdapter(gonggaolistadpater);
                                            setUpEvents();
                                            if (result == null) {
                                                System.out.println("result为空" + result);
                                                return;
                                            }
                                        }

                                    }

                                    @Override
                                    public boolean stop() {
                                        return false;
                                    }
                                };
                                // Deletes every message for the stored user name. This handler
                                // dismisses the dialog after sending, while the single delete
                                // dismisses it first.
                                com.dalnenix.ioc.internet.FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/push/delall?username=" + username, back);
                                hDialog.dismiss();
                            }


                        });

                hDialog.show();
                hDialog.setCanceledOnTouchOutside(true);
                // Returns true to mark the long press as handled.
                return true;
            }

        });
    }
    //删除的回复；不是JSON时为 null
    private PersonDat parseReply(String s) {
        try {
            return new com.google.gson.Gson().fromJson(s, PersonDat.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            return null;
        }
    }
    //PUSH数据
    public List<GongGaolist> calinsert(int pagenum, int num) {
        isFinishing();

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("pagenum", String.valueOf(pagenum));
        System.out.println(String.valueOf(pagenum));

        map.put("pagesize", String.valueOf(num));
        map.put("username", username);

        com.dalnenix.ioc.internet.AjaxCallBack back = new com.dalnenix.ioc.internet.AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity status) {
                String s = status.getContentAsString();
                if ((s != null) && !(s.equals(""))) {
                    try {
                        JSONObject returnJson = new JSONObject(s);
                        System.out.println("returnJson=========" + returnJson);

                        // The data field is turned into text and parsed again as an array. A reply
                        // without data, or whose data is not an array, throws JSONException and
                        // adds no rows.
                        JSONArray jo = new JSONArray(returnJson.get("data").toString());
                        int length = jo.length();
                        for (int i = 0; i < length; i++) {
                            infomation = jo.getJSONObject(i);
                            HashMap<String, String> infoMap = new HashMap<String, String>();
                            // Each of these ten keys must be present. A missing key throws
                            // JSONException, which ends the loop with the earlier rows already
                            // added but skips the notify below.
                            infoMap.put("push_type", infomation.getString("push_type"));
                            infoMap.put("url", infomation.getString("url"));
                            infoMap.put("id", infomation.getString("id"));
                            infoMap.put("isdelete", infomation.getString("isdelete"));
                            infoMap.put("isread", infomation.getString("isread"));
                            infoMap.put("message", infomation.getString("message"));
                            infoMap.put("pushtime", infomation.getString("pushtime"));
                            infoMap.put("status", infomation.getString("status"));
                            infoMap.put("title", infomation.getString("title"));
                            infoMap.put("username", infomation.getString("username"));
                            gonggaolistadpater.addItem(infoMap);
                        }
                        gonggaolistadpater.notifyDataSetChanged();
                        // Fewer rows than the page size marks the last page. With num 10, a reply
                        // of 7 rows stops load-more, while a reply of exactly 10 rows leaves it
                        // open even if the next page is empty.
                        if (length < num) {
                            listView.stopLoadMore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // A null or empty reply body is treated as a network failure; this dialog
                    // closes only through its button.
                    dialog = new ceshiDialog(PushListActivity.this, "网络连接失败", new ceshiDialog.BBDialogBtnClickListener() {
                        @Override
                        public void cancelBtnOnClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        };

        com.dalnenix.ioc.internet.FastHttp.ajax("http://203.0.113.10:8080/SQYHServers/push/getpushdetail", map, back);

        return glist;
    }
    //listview初始化
    public void setUpEvents() {
        // Created here and used by refresh and loadMore to delay their work by 2000 ms.
        handler = new Handler();
        float density = getResources().getDisplayMetrics().density;
        listView.setFirstTopOffset(0);
        SimpleHeader header = new SimpleHeader(this);
        // The header text, the header circle and the footer circle all use the same colour.
        header.setTextColor(0xffdd4145);
        header.setCircleColor(0xffdd4145);
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xffdd4145);
        listView.setFootable(footer);
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Puts the list into its load-more state once the header, footer and listeners are in
        // place.
        listView.startLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * After 2 seconds, discards all rows and starts again at page 1 with a new itemsMap and
     * adapter, then ends the refresh animation and re-enables load-more. calinsert runs before the
     * new adapter is assigned, so it relies on the reply arriving after that assignment.
     */
    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemsMap = new ArrayList<HashMap<String, String>>();
                page = 1;
                glist = calinsert(page, num);
                gonggaolistadpater = new Pushinfolistadpater(PushListActivity.this, itemsMap);


                listView.setRefreshSuccess("");
                listView.setAdapter(gonggaolistadpater);
                listView.startLoadMore();
            }
        }, 2000);
    }

    /**
     * After 2 seconds, requests the next page into the same adapter; for example, after pages 1
     * and 2 are shown, page becomes 3. The notify here runs before the reply arrives, so the new
     * rows appear through the notify in calinsert's callback.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                calinsert(page, num);
                gonggaolistadpater.notifyDataSetChanged();
                listView.setLoadMoreSuccess();
            }
        }, 2000);
    }
}
