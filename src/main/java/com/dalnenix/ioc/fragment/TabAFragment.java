/*
 * Builds the home tab: it inflates the layout, binds annotated views, shows a one-time update
 * prompt when the stored "ver" flag is "1", and requests announcement titles for the scrolling
 * marquee. onActivityCreated reads the inflated view kept by onCreateView, so it must run
 * afterwards; it looks up the controls, sets the banner row to half the screen width, wires click
 * handlers and fetches the banner pictures. Most feature buttons open their screen only when
 * DemoHXSDKHelper reports a login, and otherwise show a prompt whose button leads to
 * LoginActivity. The username from the "user" preferences is shared by the requests and the web
 * page URLs. The @InjectInit method fills the news list with four fixed entries and sizes it to
 * fit.
 */
package com.dalnenix.ioc.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.dalnenix.ioc.BaseUrl;
import com.dalnenix.ioc.R;
import com.dalnenix.ioc.activity.GiftTabActivity;
import com.dalnenix.ioc.activity.GonggaoListActivity;
import com.dalnenix.ioc.activity.LoginActivity;
import com.dalnenix.ioc.activity.MainActivity;
import com.dalnenix.ioc.activity.Select_delivery_Activity;
import com.dalnenix.ioc.activity.Select_lottery_Activity;
import com.dalnenix.ioc.activity.Select_peccancy_citys_province;
import com.dalnenix.ioc.activity.Select_tianqiActivity;
import com.dalnenix.ioc.activity.ShequActivity;
import com.dalnenix.ioc.activity.WebViewActivity;
import com.dalnenix.ioc.activity.YaoyiYaoActivity;
import com.dalnenix.ioc.dapter.ImageListAdapter;
import com.dalnenix.ioc.dialog.MyDialog;
import com.dalnenix.ioc.download.FileLoaderManager;
import com.dalnenix.ioc.download.NotfiEntity;
import com.dalnenix.ioc.image.ImageDownloader;
import com.dalnenix.ioc.image.Utils;
import com.dalnenix.ioc.inject.InjectInit;
import com.dalnenix.ioc.inject.InjectView;
import com.dalnenix.ioc.internet.AjaxCallBack;
import com.dalnenix.ioc.internet.FastHttp;
import com.dalnenix.ioc.internet.ResponseEntity;
import com.dalnenix.ioc.util.Advertisements;
import com.dalnenix.ioc.util.GongGaolist;
import com.dalnenix.ioc.util.GongGaolistdata;
import com.dalnenix.ioc.view.BannerAdapter;
import com.dalnenix.ioc.view.CustomProgressDialog;
import com.dalnenix.ioc.view.MarqueeTextView;
import com.dalnenix.ioc.view.ceshiDialog;
import com.dalnenix.util.Handler_Inject;
import com.dalnenix.util.WebViewpagerkey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TabAFragment extends BaseFragment {

	Handler h = null;
	private int mItem;

	private int l;
	private ImageView btn_gonggao_img;
	private ImageView btn_qiandao_img;
	private ImageView btn_fankui_img;
	private ImageView btn_wuyefuwu_img;
	private ImageView btn_chacaijia_img;
	private ImageView btn_tianqi_img;
	private ImageView imageView;

	private ImageView btn_tiger_img;
	private View view, view2;
	private static String GET1, GET2, GET3, GET4, GET5;
	private List<Map<String, String>> main_imagelist;
	private ImageView btn_yaoyiyao_img;
	private Context context;
	private Button changeText;
	private ScrollView moveScrollView;
	private Button tv1, tv2;
	LinearLayout linearLayout;
	RelativeLayout qiandao_relative_button;
	TextView shequxiaoxi;

	private LinearLayout llAdvertiseBoard;
	private LinearLayout main_btn_wuyefuwu;
	private RelativeLayout rela;
	private LayoutInflater inflater;
	private MarqueeTextView marqueeTextView;
	RelativeLayout relativeLayout;
	private Runnable runnable;
	private TextView tab_tv1, tab_tv2, tab_tv3, tab_tv4, tab_tv5, tab_tv6, tab_tv7, tab_tv8;
	private Button tv_goin2, tv_goin1, wuye, shequ, TigerGame;

	private BannerAdapter adapter;
	private int currentItem = 0;
	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList<HashMap<String, String>> itemsMap;
	private ArrayList<View> list;
	ArrayList<String> download_list = new ArrayList<String>();
	ArrayList<String> viewpaper_picture_list = new ArrayList<String>();
	ArrayList<String> viewpaper_path_list = new ArrayList<String>();
	ArrayList<String> viewpaper_path_title_list = new ArrayList<String>();
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so a
	 * non-null value means a dialog instance is currently held.
	 */
	protected CustomProgressDialog proDialog = null;
	private ArrayList<View> items = new ArrayList<View>();
	/**
	 * Never assigned in this class; init relies on it being bound through this annotation before
	 * it runs.
	 */
	@InjectView(down = false, pull = false)
	private ListView lt_demo;
	/**
	 * Static, so one fetcher is shared by every instance of this fragment; init pauses its work
	 * during flings on pre-Honeycomb devices.
	 */
	public static ImageDownloader mImageFetcher = new ImageDownloader();
	private int mCurrentItem = 0;
	private Runnable mPagerAction;
	private boolean isFrist = true;
	String viewpaper_picture;
	String viewpaper_path_title;
	String viewpaper_path;
	String download;

	/**
	 * Holds the "ver" preference: "1" shows the update prompt in onCreateView, after which it is
	 * written back as "0".
	 */
	String ver; // 版本是否更新
	/**
	 * Kept in a field so the confirm listener created together with it can dismiss it.
	 */
	MyDialog myDialog;
	/**
	 * Banner entries from the latest response; it becomes an empty list when the response has no
	 * usable list.
	 */
	List<WebViewpagerkey.pic> piclist;
	String[] listFilePath;
	String[] viewpaper_picture_list_array;
	String[] viewpaper_path_list_array;
	String[] viewpaper_path_title_list_array;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/**
	 * username comes from the "user" preferences and is "" when missing; it is sent as userid in
	 * requests and URLs.
	 */
	String username, title, lasttitle, user;
	List<GongGaolist> glist;
	private Button qiandao;
	/**
	 * One field is shared by every login prompt; each click replaces it, and each prompt's
	 * callback dismisses whichever dialog the field holds at that moment.
	 */
	ceshiDialog dialog;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		context = this.getActivity();
		view = inflater.inflate(R.layout.fragment_main, container, false);
		// Must follow the inflate call, because the injector binds fields against this view.
		Handler_Inject.injectFragment(this, view);
		System.out.println("AAAAAAAAAA____  nCreateView");
		SharedPreferences pre = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Both values default to "", so the equals check below cannot hit a null even on first
		// launch.
		username = pre.getString("username", "");
		ver = pre.getString("ver", "");

		// 判断是否需要软件更新
		System.out.println("版本要更新的" + ver);
		if (ver.equals("1")) {
			System.out.println("版本要更新的");
			View dialogView = LayoutInflater.from(this.getActivity()).inflate(R.layout.textview, null);
			TextView text = (TextView) dialogView.findViewById(R.id.textv_content);
			text.setText("检测到最新版本，是否更新？");
			// The confirm action starts the download, passing notification layout and view ids for
			// the progress display, then clears the flag again and closes the prompt.
			myDialog = new MyDialog(this.getActivity(), "提示", dialogView, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NotfiEntity entity = new NotfiEntity();
					entity.setLayout_id(R.layout.updatehelper_notification_progress);
					entity.setIcon_id(R.id.updatehelper_notification_progress_icon);
					entity.setProgress_id(R.id.updatehelper_notification_progress_pb);
					entity.setProgress_txt_id(R.id.updatehelper_notification_progress_tv);
					FileLoaderManager.downloadUpdate("http://203.0.113.10/download/SQApp.apk", 3,
							entity);
					// pre is used inside the anonymous listener, so it must stay effectively
					// final.
					SharedPreferences.Editor editor = pre.edit();
					editor.putString("ver", "0");
					editor.commit();
					myDialog.dismiss();

				}
			});
			myDialog.show();
			// The flag is cleared as soon as the prompt is shown, so it appears only once even if
			// the user never confirms.
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("ver", "0");
			editor.commit();
		}
		// Runs only when BaseUrl.isConnect reports a connection; otherwise the marquee keeps its
		// layout text.
		gonggaodate();
		return view;
	}

	@Override
	public void onStart() {
		// When offline, the dialog shows this text only if no progress dialog exists yet; an
		// existing one keeps its earlier message.
		if (!BaseUrl.isConnect(this.getActivity())) {
			startProgressDialog("网络错误啦 。。。");

		}
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		// The cast throws ClassCastException if the fragment is hosted by anything other than
		// MainActivity.
		final MainActivity ma = (MainActivity) getActivity();

		// Replaces the inflater saved in onCreateView; initviewpage later passes this one to
		// Advertisements.
		inflater = LayoutInflater.from(getActivity());
		btn_yaoyiyao_img = (ImageView) this.view.findViewById(R.id._fragmentA_sake);
		relative_banner = (RelativeLayout) this.view.findViewById(R.id.relative_banner);
		btn_gonggao_img = (ImageView) this.view.findViewById(R.id.main_btn_delivery_img);
		btn_fankui_img = (ImageView) this.view.findViewById(R.id.main_btn_lottery_img);
		btn_wuyefuwu_img = (ImageView) this.view.findViewById(R.id.main_btn_weizhangchaxun_img);
		btn_qiandao_img = (ImageView) this.view.findViewById(R.id.main_btn_winder_img);

		qiandao = (Button) this.view.findViewById(R.id.qiandao);
		shequxiaoxi = (TextView) this.view.findViewById(R.id.shequxiaoxi);
		qiandao_relative_button = (RelativeLayout) this.view
				.findViewById(R.id.qiandao_relative_button);
		linearLayout = (LinearLayout) this.view.findViewById(R.id.gonggaoly);
		main_btn_wuyefuwu = (LinearLayout) this.view.findViewById(R.id.main_btn_wuyefuwu);
		llAdvertiseBoard = (LinearLayout) this.view.findViewById(R.id.llAdvertiseBoard);
		marqueeTextView = (MarqueeTextView) this.view.findViewById(R.id.vescoll);
		tab_tv1 = (TextView) this.view.findViewById(R.id.tab_tv1);
		tab_tv2 = (TextView) this.view.findViewById(R.id.tab_tv2);
		tab_tv3 = (TextView) this.view.findViewById(R.id.tab_tv3);
		tab_tv4 = (TextView) this.view.findViewById(R.id.tab_tv4);
		tv1 = (Button) this.view.findViewById(R.id.qiandao_in);
		tv2 = (Button) this.view.findViewById(R.id.today_news_newsbutton);
		// Same id as tv1 above, so tv1 and tv_goin1 refer to the same Button.
		tv_goin1 = (Button) this.view.findViewById(R.id.qiandao_in);
		tv_goin2 = (Button) this.view.findViewById(R.id.today_news_news_in);
		shequ = (Button) this.view.findViewById(R.id._fragmentA_community_service);
		wuye = (Button) this.view.findViewById(R.id._fragmentA_property_service);
		TigerGame = (Button) this.view.findViewById(R.id._fragmentA_lucky);
		moveScrollView = (ScrollView) view.findViewById(R.id.move);

		lin = (LinearLayout) this.view.findViewById(R.id.linear_main);
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lin.getLayoutParams();
		// The banner row is half the screen width, e.g. a width of 1080 gives a height of 540,
		// which keeps a 2:1 aspect ratio.
		linearParams.height = width / 2;
		lin.setLayoutParams(linearParams);

		btn_gonggao_img.setFocusable(true);
		btn_gonggao_img.setFocusableInTouchMode(true);
		btn_gonggao_img.requestFocus();

		// Only these four images go through setImgOnClickListener; the other buttons are wired in
		// initDate.
		ImageView[] images = { btn_gonggao_img, btn_fankui_img, btn_wuyefuwu_img,
				btn_qiandao_img, };

		for (int i = 0; i < images.length; i++) {
			setImgOnClickListener(images[i]);
		}

		// initDate attaches listeners to the views looked up above, so it must run after those
		// lookups.
		initDate();

		initviewpage();

	}

	private LinearLayout lin;

	public void gonggaodate() {
		// With no connection the method returns without a request or any message.
		if (BaseUrl.isConnect(this.getActivity())) {
			System.out.println("调用这个方法了么");
			// LinkedHashMap sends the parameters in insertion order: userid, then page 0 with five
			// items per page.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("userid", username);
			params.put("pagenum", "0");
			params.put("pagesize", "5");
			AjaxCallBack callback = new AjaxCallBack() {

				@Override
				public void callBack(ResponseEntity entity) {
					// A null body is ignored and the marquee text stays unchanged.
					String result = entity.getContentAsString();
					if (result != null) {
						Gson gson = new Gson();
						// Gson throws JsonSyntaxException on malformed JSON; a missing or null
						// list is skipped below.
						GongGaolistdata gonggaoData = gson.fromJson(result, GongGaolistdata.class);
						if (gonggaoData == null || gonggaoData.list == null) {

						} else {
							glist = gonggaoData.list;
							int size = glist.size();
							title = "";
							// Each title is prefixed with eight tabs, so titles A and B give eight
							// tabs, A, eight tabs, B, and the text also starts with a tab gap.
							for (int i = 0; i < size; i++) {

								title = title + "\t\t\t\t\t\t\t\t" + glist.get(i).title;
							}
							marqueeTextView.setText(title);
							System.out.println("title=====" + title);

						}
					}
				}

				@Override
				public boolean stop() {
					return false;
				}
			};
			String url = "http://203.0.113.10:8080/SQYHServers/business/selectlist";
			FastHttp.ajax(url, params, callback);
		}
	}

	// 设置图片点击事件
	private void setImgOnClickListener(ImageView img) {
		// img is captured by the listener, so the switch below reads the id of the view that
		// received the listener.
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each case checks the login state first; ids not listed here do nothing.
				switch (img.getId()) {
				case R.id.main_btn_delivery_img:
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						startActivity(new Intent(TabAFragment.this.getActivity(),
								Select_delivery_Activity.class));

					} else {
						dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View view) {
										// Despite its name this callback is the login path: it
										// closes the prompt and opens LoginActivity with the extra
										// "stop" set to "0".
										dialog.dismiss();
										Intent intent = new Intent(
												TabAFragment.this.getActivity(),
												LoginActivity.class);
										intent.putExtra("stop", "0");
										startActivity(intent);

									}

								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);

					}
					break;
				case R.id.main_btn_lottery_img:
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						startActivity(new Intent(TabAFragment.this.getActivity(),
								Select_lottery_Activity.class));

					} else {
						dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View view) {
										dialog.dismiss();
										Intent intent = new Intent(
												TabAFragment.this.getActivity(),
												LoginActivity.class);
										intent.putExtra("stop", "0");
										startActivity(intent);

									}

								});
						dialog.show();
						// Unlike the other prompts, this one cannot be dismissed by touching
						// outside it.
						dialog.setCanceledOnTouchOutside(false);

					}
					break;
				case R.id.main_btn_weizhangchaxun_img:
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						startActivity(new Intent(TabAFragment.this.getActivity(),
								Select_peccancy_citys_province.class));

					} else {
						dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View view) {
										dialog.dismiss();
										Intent intent = new Intent(
												TabAFragment.this.getActivity(),
												LoginActivity.class);
										intent.putExtra("stop", "0");
										startActivity(intent);

									}

								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);

					}
					break;
				case R.id.main_btn_winder_img:
					if (DemoHXSDKHelper.getInstance().isLogined()) {
						startActivity(new Intent(TabAFragment.this.getActivity(),
								Select_tianqiActivity.class));

					} else {
						dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
								new ceshiDialog.BBDialogBtnClickListener() {
									@Override
									public void cancelBtnOnClick(View view) {
										dialog.dismiss();
										Intent intent = new Intent(
												TabAFragment.this.getActivity(),
												LoginActivity.class);
										intent.putExtra("stop", "0");
										startActivity(intent);

									}

								});
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);

					}
					break;
				default:
					break;
				}
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initDate() {
		// 公告栏
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GonggaoListActivity.class);
				startActivity(intent);
			}
		});
		// 摇一摇
		btn_yaoyiyao_img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The same login-or-prompt pattern repeats in every handler below; a change to the
				// prompt must be made in each copy.
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					startActivity(new Intent(TabAFragment.this.getActivity(), YaoyiYaoActivity.class));

				} else {
					dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(TabAFragment.this.getActivity(),
											LoginActivity.class);
									intent.putExtra("stop", "0");
									startActivity(intent);

								}

							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}
		});
		// 社区服务
		shequ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					Intent intent = new Intent(context, ShequActivity.class);
					startActivity(intent);
				} else {
					dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(TabAFragment.this.getActivity(),
											LoginActivity.class);
									intent.putExtra("stop", "0");
									startActivity(intent);

								}

							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}
		});
		// 物业服务
		wuye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					startActivity(new Intent(TabAFragment.this.getActivity(), GiftTabActivity.class));
				} else {
					dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(TabAFragment.this.getActivity(),
											LoginActivity.class);
									intent.putExtra("stop", "0");
									startActivity(intent);

								}

							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}
		});
		// 幸运领取
		TigerGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					// The username is added to the query unencoded; an empty username yields
					// "userid=" with no value.
					String url = "http://203.0.113.10:8080/SQYHServers/jsp/luckDraw/index.jsp?userid="
							+ username + "&id=2&ticketstyle=2";
					Bundle b = new Bundle();
					b.putString("url", url);
					b.putString("title", "每日一送");
					intent.putExtras(b);
					startActivity(intent);
				} else {
					dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(TabAFragment.this.getActivity(),
											LoginActivity.class);
									intent.putExtra("stop", "0");
									startActivity(intent);

								}

							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}

		});

		// 点击每日签到
		qiandao_relative_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					Intent intent = new Intent(TabAFragment.this.getActivity(), WebViewActivity.class);
					System.out.println("username===========================" + username);
					// This row and tv1 open the same sign-in page with the same title, so the two
					// handlers must be kept in step.
					intent.putExtra("url", "http://203.0.113.10:8080/SQYHServers/qiandao11.html?userid=" + username);
					intent.putExtra("title", "每日签到");
					TabAFragment.this.startActivity(intent);
				} else {
					dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(TabAFragment.this.getActivity(),
											LoginActivity.class);
									intent.putExtra("stop", "0");
									startActivity(intent);

								}

							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}
		});
		// 每日签到进去
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					Intent intent = new Intent(TabAFragment.this.getActivity(),
							WebViewActivity.class);
					System.out.println("username===========================" + username);
					intent.putExtra("url", "http://203.0.113.10:8080/SQYHServers/qiandao11.html?userid=" + username);
					intent.putExtra("title", "每日签到");
					TabAFragment.this.startActivity(intent);
				} else {
					dialog = new ceshiDialog(TabAFragment.this.getActivity(), "您还未登录",
							new ceshiDialog.BBDialogBtnClickListener() {
								@Override
								public void cancelBtnOnClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(TabAFragment.this.getActivity(),
											LoginActivity.class);
									intent.putExtra("stop", "0");
									startActivity(intent);

								}

							});
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);

				}

			}
		});
	}

	private RelativeLayout relative_banner;

	public void initviewpage() {

		// The loading dialog is dismissed again just before the request is sent, so it is shown
		// only briefly; the callback's stop calls then do nothing because proDialog is already
		// null.
		startProgressDialog("正在努力加载数据。。");
		AjaxCallBack callback = new AjaxCallBack() {

			@SuppressWarnings("deprecation")
			@Override
			public void callBack(ResponseEntity entity) {
				String result = entity.getContentAsString();
				if (result == null) {
					stopProgressDialog();
				} else {
					stopProgressDialog();
					Gson gson = new Gson();
					WebViewpagerkey bannerData = gson.fromJson(result, WebViewpagerkey.class);
					// A null parse result or a null list falls back to an empty list, so the size
					// check below is always safe.
					piclist = bannerData == null || bannerData.list == null ? new ArrayList<WebViewpagerkey.pic>() : bannerData.list;
					// The banner view is added only when there are pictures; each successful
					// response adds another view to llAdvertiseBoard.
					if (piclist.size() > 0) {
						llAdvertiseBoard.addView(new Advertisements(getActivity(), true,
								inflater, 3000, moveScrollView).initView(piclist));
					}

					System.out.println("piclist" + piclist.size());
				}
			}

			@Override
			public boolean stop() {

				return false;
			}
		};
		String url = "http://203.0.113.10:8080/SQYHServers//business/selectshow1";
		stopProgressDialog();
		FastHttp.ajax(url, callback);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// 初始化新闻列表的数据
	@InjectInit
	private void init() {
		// Each entry is a map with the keys "image", "title" and "con", which ImageListAdapter
		// reads.
		this.main_imagelist = new ArrayList<Map<String, String>>();

		Map<String, String> news1 = null;

		news1 = new HashMap<String, String>();
		news1.put("image",
				"http://image1.chinanews.com.cn/cnsupload/big/2015/06-04/4-426/90c7d1086a674c9282d15fc23e1c166c.jpg");

		news1.put("title", "中共最高层部署翻沉客船救援应急 态度坚定绝不含糊 ");
		news1.put("con",
				"在北京观察者看来，中共最高层开会部署“东方之星”号客轮翻沉事件救援和应急处置工作，足以透出筑牢公共安全防线在执政...");
		Map<String, String> news2 = new HashMap<String, String>();
		news2.put("image", "http://i0.hexunimg.cn/2015-05-05/175548573.jpg");
		news2
				.put("title", "习近平：把想改革的干部用起来 争当改革促进派 ");
		news2
				.put("con",
						"新华网北京5月5日电 中共中央总书记、国家主席、中央军委主席、中央全面深化改革领导小组组长习近平5月5日下午主持召...");
		Map<String, String> news3 = new HashMap<String, String>();
		news3.put("image", "http://i6.hexunimg.cn/2013-11-06/159414573.jpg");
		news3
				.put("title", "习近平：防止一味以生产总值排名论英雄 ");
		news3
				.put("con",
						"据新华社电 中共中央总书记、国家主席、中央军委主席习近平在湖南考察时强调，坚定信心，扎实工作，坚持稳中求进的工作...");
		Map<String, String> news4 = new HashMap<String, String>();
		news4
				.put("image",
						"http://img1.cache.netease.com/catchpic/4/4D/4DF5DCBA550C5274752C8460F08BF25B.jpg");
		news4
				.put("title",
						"习近平杭州考察:公共资源不能为少数人垄断享用");
		news4
				.put("con",
						"新华网北京5月26日电  据新华社“新华视点”微博报道，26日下午习近平来到杭州城市规划展览馆，了解城建总体情况...");

		main_imagelist.add(news1);
		main_imagelist.add(news2);
		main_imagelist.add(news3);
		main_imagelist.add(news4);

		lt_demo.setAdapter(new ImageListAdapter(activity, main_imagelist));

		lt_demo.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Image loading pauses during a fling only on pre-Honeycomb devices; any other
				// scroll state resumes it on every version.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (!Utils.hasHoneycomb()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		// Called after the adapter is set, because the height is computed from the adapter's item
		// count.
		setListViewHeightBasedOnChildren(lt_demo);

		this.lt_demo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TabAFragment.this.getActivity(), WebViewActivity.class);
				intent.putExtra("title", "时事新闻");
				// The clicked position indexes listNews, so that array needs an entry for every
				// list item; a fifth news item without a fifth URL would throw
				// ArrayIndexOutOfBoundsException.
				intent.putExtra("url", listNews[position]);
				TabAFragment.this.startActivity(intent);
			}
		});

	}

	/**
	 * One page URL per news entry built in init, in the same order.
	 */
	private String[] listNews = new String[] {
			"http://192.168.1.81:8080/FileServer/News/n2/index.html",
			"http://192.168.1.81:8080/FileServer/News/n3/index.html",
			"http://192.168.1.81:8080/FileServer/News/n4/index.html",
			"http://192.168.1.81:8080/FileServer/News/n5/index.html" };

	// 每项按固定的 100dp 计算列表总高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list keeps its current height.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each item counts as 100dp plus one divider, e.g. density 2.0 with 4 items and a 1px
			// divider gives 4 × (200 + 1) = 804 px; real row heights are not measured.
			totalHeight += Dp2Px(this.getActivity().getApplicationContext(), 100) + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	@SuppressLint("NewApi")
	// Dp to Px.
	public int Dp2Px(Context context, float dp) {
		// density is the dp-to-pixel scale of the display, 1.0 on a baseline screen.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel, e.g. 100dp at density 1.5
		// gives 150.5, which becomes 150.
		return (int) (dp * scale + 0.5f);
	}

	protected void startProgressDialog(String text) {
		// The message is set only when a new dialog is created, so a second call with different
		// text shows the old text until stopProgressDialog has run.
		if (proDialog == null) {
			proDialog = CustomProgressDialog.createDialog(this.getActivity());
			proDialog.setMessage(text + "...");
		}
		proDialog.show();
	}

	protected void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Clearing the field makes the next startProgressDialog create a fresh dialog with the
			// new text, and makes repeated stop calls harmless.
			proDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
