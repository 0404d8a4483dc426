/*
 * Reads every phone number from the device contacts each time the screen resumes, sends the names
 * and numbers as JSON to a server, and lists the server's matches with one action button per row.
 * MyAsyncQueryHandler runs the contacts query and, in onQueryComplete, builds the request; the
 * server callback fills conlist and calls setAdapter, and ListAdapter reads conlist directly for
 * every row. Each row's button label comes from the isfriend and isregistered flags, and the click
 * handler picks its action by that label. The three actions are: an SMS invitation through
 * getmesssge, a friend request through addContact on a background thread, or opening
 * PersionDetailActivity. proDialog is shared by the contact match and the invitation request, and
 * is created and cleared by startProgressDialog and stopProgressDialog.
 */
package com.dalnenix.ioc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.PersionDetailActivity;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.ClearEditText;
import com.example.sortlistview.SideBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.contact.ContactItem;
import com.dalnenix.ioc.contact.Utils;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Addmoibel;
import com.dalnenix.ioc.util.Contactdada;
import com.dalnenix.ioc.util.Contactid;
import com.dalnenix.ioc.util.PinyinComparator;
import com.dalnenix.ioc.util.SendMessage;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.RoundImageView;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.CoderBase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class AddMoibelContactActivity extends Activity
{
    /**
     * Null whenever no progress dialog is showing; stopProgressDialog sets it back to null, so the
     * next startProgressDialog builds a new one with its own message.
     */
    protected CustomProgressDialog proDialog = null;

    // Content URL
    private static final Uri uri = Uri.parse("content://com.android.contacts/data/phones");

    // 需要查询的字段
    private static final String[] projection = new String[]{"_id", "display_name", "data1", "sort_key"};

    /**
     * Created in onCreate, before onResume calls startQuery, which depends on it.
     */
    private AsyncQueryHandler queryHandler;

    private ListView listView;
    private ImageView back;
    ArrayList<String> alist = new ArrayList<>();
    String[] array;

    Addmoibel addmoibel;
    private ClearEditText clearEditText;
    TextView dialog;
    private SideBar sideBar;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Sorted source rows read by filterData and by the section-index methods of ListAdapter.
     */
    private List<Addmoibel> sourceDateList;

    /**
     * Created lazily by setAdapter after the first successful server response; null until then.
     */
    private ListAdapter adapter;
    /**
     * Local contacts read from the cursor; cleared at the start of every query result, so repeated
     * resumes don't pile up duplicates.
     */
    private List<ContactItem> list;
    MyDialog myDialog;
    ceshiDialog cdialog;


    /**
     * 根据拼音来排列ListView里面的数据类
     */

    private PinyinComparator pinyinComparator;

    private ProgressDialog progressDialog;//添加好友 进度框

    /**
     * Server answer that backs every row of the list; ListAdapter indexes it by row position, and
     * addContact and the row click handlers use the same positions.
     */
    private List<Contactid> conlist; //获取到联系人列表 和是否被注册  以及是否已经是好友 字段

    String userid, name, tel, isfriend, isregistered,imgth;

    /**
     * The layout must be set before intitWidget, because findViewById only finds views from the
     * content view; queryHandler and list are made here so they exist before onResume starts the
     * first query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 修饰Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.contact_main);

        intitWidget();

        queryHandler = new MyAsyncQueryHandler(getContentResolver());

        list = new ArrayList<ContactItem>();

    }

    @Override
    protected void onResume()
    {
        // 读取联系人
        super.onResume();
        // Runs on every resume, so coming back from another screen reads the contacts again and
        // repeats the server match.
        startQuery();
    }

    @Override
    protected void onStop()
    {
        // The dismiss call is wrapped so that super.onStop still runs if it throws, for example
        // when stopProgressDialog has already cleared proDialog to null.
        try
        {
            proDialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * Has the public (View) signature that an android:onClick attribute in a layout calls.
     */
    public void back(View view)
    {
        finish();
    }

    private void intitWidget()
    {
        listView = (ListView) findViewById(R.id.list_view);
    }

    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<Addmoibel> filledData(String[] date)
    {
        List<Addmoibel> mSortList = new ArrayList<Addmoibel>();

        for (int i = 0; i < date.length; i++)
        {
            Addmoibel sortModel = new Addmoibel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]"))
            {
                sortModel.setSortLetters(sortString.toUpperCase());
            }
            else
            {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr)
    {
        List<Addmoibel> filterDateList = new ArrayList<Addmoibel>();

        if (TextUtils.isEmpty(filterStr))
        {
            filterDateList = sourceDateList;
        }
        else
        {
            filterDateList.clear();
            for (Addmoibel sortModel : sourceDateList)
            {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString()))
                {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);

    }

    private void startQuery()
    {
        // Uses token 1 and no cookie. Only rows with a non-null number are returned, ordered by
        // sort_key with localized collation, and the cursor is handed to onQueryComplete.
        queryHandler.startQuery(1, null, uri, projection, "data1 is not null", null,
                "sort_key COLLATE LOCALIZED asc");
    }

    /**
     * AsyncQueryHandler runs the query on a worker thread and delivers onQueryComplete on the
     * thread that created the handler, here the main thread from onCreate, so the UI calls inside
     * it are allowed.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler
    {
        public MyAsyncQueryHandler(ContentResolver cr)
        {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {

            // Shown before the cursor is read. It is dismissed either in the server callback or in
            // the no-contacts branch below.
            startProgressDialog("正在匹配通讯录");

            list.clear();

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ContactItem contact = new ContactItem();
                    contact.setName(cursor.getString(1));

                    // The raw number goes through Utils.formatNumber before it is stored; spaces
                    // are stripped again when the JSON is built.
                    contact.setNumber(Utils.formatNumber(cursor.getString(2)));

                    list.add(contact);

                }
                cursor.close();
            }

            // With no contacts there is nothing to send, so the dialog is closed and a toast is
            // shown instead of making a request.
            if (list.size() > 0)
            {
                try
                {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < list.size(); i++)
                    {

                        JSONObject object = new JSONObject();
                        object.put("name", list.get(i).getName());
                        // Removes spaces so the server gets bare digits; for example "138 0000
                        // 1111" becomes "13800001111".
                        String tel = list.get(i).getNumber().toString().replace(" ", "");
                        object.put("telphone", tel);

                        jsonArray.put(object);
                    }

                    JSONObject object = new JSONObject();
                    // The user id is read from the "user" preferences under key "username"; if it
                    // was never saved, an empty string is sent.
                    object.put("userid", getSharedPreferences("user", MODE_PRIVATE).getString("username", ""));
                    object.put("data", jsonArray);
                    String json = object.toString();
                    System.out.println("tt===============" + json);
                    // The whole JSON document travels as the single form field "jsonparm".
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("jsonparm", json);
                    AjaxCallBack back = new AjaxCallBack()
                    {

                        @Override
                        public boolean stop()
                        {
                            return false;
                        }

                        @Override
                        public void callBack(ResponseEntity status)
                        {
                            // A body that is not valid JSON makes Gson throw; the exception is
                            // caught and result stays null, which leads to the generic retry
                            // toast. The progress dialog is stopped before branching, so every
                            // outcome here closes it.
                            String s = status.getContentAsString();
                            System.out.println("s============" + s);
                            Gson gson = new Gson();
                            Contactdada result = null;
                            try
                            {
                                result = gson.fromJson(s, Contactdada.class);
                            }
                            catch (JsonSyntaxException e)
                            {
                                e.printStackTrace();
                            }
                            System.out.println("result===" + result);
                            stopProgressDialog();
                            if (result != null)
                            {
                                String error = result.error;
                                String message = result.message;
                                // This endpoint reports success as error "1"; only then is conlist
                                // replaced and the list refreshed, and any other code shows the
                                // server's message.
                                if ("1".equals(error))
                                {
                                    conlist = result.data;
                                    setAdapter();

                                }
                                else
                                {
                                    Toast.makeText(AddMoibelContactActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(AddMoibelContactActivity.this, "请求错误，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    FastHttp.ajax("http://203.0.113.10:8080/AppServers/friends/selectfriendmail", map, back);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                stopProgressDialog();
                Toast.makeText(AddMoibelContactActivity.this, "您没有联系人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The adapter reads conlist directly, so a later response only needs notifyDataSetChanged to
     * redraw the rows with the new data.
     */
    private void setAdapter()
    {
        if (adapter == null)
        {
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The message is set only when a new dialog is created. If one already exists, it is shown
     * again with its earlier text, not with the new title.
     */
    protected void startProgressDialog(String title)
    {
        if (proDialog == null)
        {
            proDialog = CustomProgressDialog.createDialog(this);
            proDialog.setMessage(title + "...");
        }
        proDialog.show();
    }

    /**
     * Clearing the field lets the next startProgressDialog create a new dialog with a fresh
     * message.
     */
    protected void stopProgressDialog()
    {
        if (proDialog != null)
        {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * 添加联系人
     */
    public void addContact(final int position)
    {
        progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // 使用固定的请求理由
                    String s = getResources().getString(R.string.Add_a_friend);
                    EMContactManager.getInstance().addContact(
                            conlist.get(position).getUserid(),
                            s);
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                catch (final Exception e)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // The failure toast appends the exception message to the resource
                            // text, so the user sees the cause.
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * ListView的适配器
     */
    private class ListAdapter extends BaseAdapter implements SectionIndexer
    {
        private LayoutInflater inflater;
        CoderBase coderBase = new CoderBase();

        public ListAdapter()
        {
            this.inflater = LayoutInflater.from(AddMoibelContactActivity.this);
        }

        /**
         * Rows keep coming from conlist; this call only asks the ListView to redraw them.
         */
        public void updateListView(List<Addmoibel> list)
        {
            notifyDataSetChanged();
        }

        public int getCount()
        {
            return conlist.size();
        }

        public Object getItem(int position)
        {
            return conlist.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Recycled row views reuse the ViewHolder stored in the view's tag, so the child views are
         * looked up only once per inflated row. Every field is then set again for the new
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            final ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.con_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(conlist.get(position).name);
            holder.number.setText(conlist.get(position).telphone);

            String isfriend = conlist.get(position).isfriend;
            String isregistered = conlist.get(position).isregistered;
            holder.number.setText(conlist.get(position).getTelphone());
            // Flag pairs map to labels as follows: not a friend and not registered gives the SMS
            // invite label; registered but not a friend gives add-friend; both set gives
            // already-friends. Any other pair leaves the label untouched.
            if (isfriend.equals("0") && isregistered.equals("0"))
            {
                holder.add.setText("发送短信邀请");
            }
            else if (isfriend.equals("0") && isregistered.equals("1"))
            {
                holder.add.setText("加为好友");
            }
            else if (isfriend.equals("1") && isregistered.equals("1"))
            {
                holder.add.setText("已是好友");
            }
            holder.add.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    // The action is chosen by comparing the button's current text with the same
                    // string literals set above, so a label must be changed in both places at
                    // once. Any label other than the first two opens the detail screen.
                    if (holder.add.getText().equals("发送短信邀请"))
                    {
                        // The dialog's content view holds an EditText for the invitation message.
                        // Confirming closes the dialog, then sends that text with the row's phone
                        // number.
                        final View view = inflater.inflate(R.layout.edtextview, null);
                        final EditText ed = (EditText) view.findViewById(R.id.edt_info);

                        myDialog = new MyDialog(AddMoibelContactActivity.this, "发送邀请", view,
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View arg0)
                                    {
                                        myDialog.dismiss();
                                        getmesssge(conlist.get(position).getTelphone(),
                                                ed.getText().toString());

                                    }


                                }
                        );
                        myDialog.show();
                    }
                    else if (holder.add.getText().equals("加为好友"))
                    {
                        Toast.makeText(AddMoibelContactActivity.this, "加好友", Toast.LENGTH_SHORT)
                                .show();

                        addContact(position);
                    }
                    else
                    {
                        Toast.makeText(AddMoibelContactActivity.this, "点击聊天", Toast.LENGTH_SHORT)
                                .show();
                        Intent i = new Intent(AddMoibelContactActivity.this,
                                PersionDetailActivity.class);
                        // The detail screen receives the row's server user id under the "username"
                        // extra.
                        i.putExtra("username", conlist.get(position).getUserid());
                        startActivity(i);
                    }

                }
            });
            // Only a non-null, non-empty image path is loaded through Picasso, with the default
            // avatar as placeholder. Otherwise the default avatar is set explicitly, so a recycled
            // row does not keep the previous user's picture.
            if (!(conlist.get(position).getImagepath() == null || conlist.get(position).getImagepath()
                    .equals("")))
            {
                Picasso.with(AddMoibelContactActivity.this).load(conlist.get(position).getImagepath())
                        .placeholder(R.drawable.default_avatar).into(holder.userIcon);
            }
            else
            {
                holder.userIcon.setImageResource(R.drawable.default_avatar);
            }

            return convertView;

        }

        /**
         * Sends an SMS invitation request: the phone number is Base64-encoded through CoderBase,
         * the message is sent as plain text, and both go into the JSON in the "jsonparm" field.
         * The shared progress dialog covers the request and is stopped in the callback.
         */
        public void getmesssge(String telphone, String message)
        {
            startProgressDialog("发送邀请中。。。");

            try
            {
                String jiami = CoderBase.encodeBase64(telphone);
                System.out.println("jiami=================" + jiami);
                JSONObject object = new JSONObject();
                object.put("telphone", jiami);
                object.put("message", message);
                String json = object.toString();

                System.out.println("tt===============" + json);
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("jsonparm", json);
                AjaxCallBack back = new AjaxCallBack()
                {

                    @Override
                    public boolean stop()
                    {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity status)
                    {
                        String s = status.getContentAsString();
                        Gson gson = new Gson();
                        SendMessage result = gson.fromJson(s, SendMessage.class);
                        System.out.println("result===" + result);
                        stopProgressDialog();
                        // A null result shows a fixed retry message. Otherwise both the "0" branch
                        // and the other branch show the server's message in a ceshiDialog that
                        // closes on its button or on an outside touch.
                        if (result != null && !result.equals(""))
                        {
                            String error = result.error;
                            String message = result.message;
                            if (error.equals("" + 0))
                            {

                                cdialog = new ceshiDialog(AddMoibelContactActivity.this, message,
                                        new ceshiDialog.BBDialogBtnClickListener()
                                        {
                                            public void cancelBtnOnClick(View v)
                                            {

                                                cdialog.dismiss();

                                            }
                                        });
                                cdialog.show();
                                cdialog.setCanceledOnTouchOutside(true);

                            }
                            else
                            {

                                cdialog = new ceshiDialog(AddMoibelContactActivity.this, message,
                                        new ceshiDialog.BBDialogBtnClickListener()
                                        {
                                            public void cancelBtnOnClick(View v)
                                            {

                                                cdialog.dismiss();

                                            }
                                        });
                                cdialog.show();
                                cdialog.setCanceledOnTouchOutside(true);

                            }
                        }
                        else
                        {

                            cdialog = new ceshiDialog(AddMoibelContactActivity.this, "请求错误，请重试！",
                                    new ceshiDialog.BBDialogBtnClickListener()
                                    {
                                        public void cancelBtnOnClick(View v)
                                        {

                                            cdialog.dismiss();

                                        }
                                    });
                            cdialog.show();
                            cdialog.setCanceledOnTouchOutside(true);
                        }
                    }
                };
                FastHttp.ajax("http://203.0.113.10:8080/AppServers/friends/invitefriend", map, back);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        /**
         * Returning null gives the ListView no section labels for its fast-scroll overlay.
         */
        @Override
        public Object[] getSections()
        {
            return null;
        }

        /**
         * Compares the first sort letter, as a char code, with sectionIndex. For example, section
         * 65 matches the first entry whose letter is "A". The scan runs over getCount positions,
         * which is the size of conlist, and returns -1 when nothing matches.
         */
        @Override
        public int getPositionForSection(int sectionIndex)
        {
            for (int i = 0; i < getCount(); i++)
            {
                String sortStr = sourceDateList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex)
                {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the sort letter's char code as the section number; for example, "#" gives 35 and
         * "B" gives 66.
         */
        @Override
        public int getSectionForPosition(int position)
        {
            return sourceDateList.get(position).getSortLetters().charAt(0);
        }
    }

    /**
     * Holds the child views of one inflated row, so getView can refill them without searching the
     * view tree each time.
     */
    private final class ViewHolder
    {
        TextView alpha, name, number, add;
        RoundImageView userIcon;

        public ViewHolder(View v)
        {
            this.alpha = (TextView) v.findViewById(R.id.alpha_text);
            this.name = (TextView) v.findViewById(R.id.name);
            this.number = (TextView) v.findViewById(R.id.number);
            this.add = (TextView) v.findViewById(R.id.add);
            this.userIcon = (RoundImageView) v.findViewById(R.id.img_user_icon);
        }

    }

    private Handler handler = new Handler();

}
