/*
 * Shows the About screen with four entries: contact us, feedback, version information and the
 * service agreement. Each entry is built from several views (images, buttons, layout rows), and
 * all of them send clicks to this activity's single onClick, which picks the destination by view
 * id. Contact and agreement open WebViewActivity with a page address and a title in the "url" and
 * "title" extras. Feedback and version open their own activities with no extras.
 */
package com.dalnenix.ioc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenix.ioc.R;

public class TabCfragmetAboutActivity extends Activity implements View.OnClickListener{
	
	
	TextView title;
	Button back;
	/**
	 * These views are only looked up and given this activity as click listener; none is changed
	 * after onCreate.
	 */
	Button agreement_in,feedback_in,contact_us_text,version_infor_in;
	ImageView contact_us,contact_us_lin_img,feedback_lin_img,version_infor_lin_img,agreement,agreement_lin_img,
	feedback,version_infor;
	LinearLayout contact_us_lin,feedback_lin,version_infor_lin,agreement_lin;
	RelativeLayout contact_us_relative_button,feedback_relative_button,version_infor_relative_button,agreement_relative_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout is set
		// after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.activity_tabcfragmentabout);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_dingwei);
		
		title=(TextView) findViewById(R.id.dingwei_title);
		title.setText("关于");
		
		
		contact_us=(ImageView) findViewById(R.id.contact_us);
		contact_us_lin_img=(ImageView) findViewById(R.id.contact_us_lin_img);
		contact_us_relative_button=(RelativeLayout) findViewById(R.id.contact_us_relative_button);		
		contact_us_lin=(LinearLayout) findViewById(R.id.contact_us_lin);		
		contact_us_text=(Button) findViewById(R.id.contact_us_text);
		
		
		feedback=(ImageView) findViewById(R.id.feedback);
		feedback_in=(Button) findViewById(R.id.feedback_in);
		feedback_relative_button=(RelativeLayout) findViewById(R.id.feedback_relative_button);
		feedback_lin=(LinearLayout) findViewById(R.id.feedback_lin);
		feedback_lin_img=(ImageView) findViewById(R.id.feedback_lin_img);
		
		version_infor=(ImageView) findViewById(R.id.version_infor);
		version_infor_in=(Button) findViewById(R.id.version_infor_in);
		version_infor_relative_button=(RelativeLayout) findViewById(R.id.version_infor_relative_button);
		version_infor_lin=(LinearLayout) findViewById(R.id.version_infor_lin);
		version_infor_lin_img=(ImageView) findViewById(R.id.version_infor_lin_img);

		agreement=(ImageView) findViewById(R.id.agreement);
		agreement_in=(Button) findViewById(R.id.agreement_in);
		agreement_relative_button=(RelativeLayout) findViewById(R.id.agreement_relative_button);
		agreement_lin=(LinearLayout) findViewById(R.id.agreement_lin);
		agreement_lin_img=(ImageView) findViewById(R.id.agreement_lin_img);
		
		
		// Nineteen views register this activity as listener: five each for version, agreement and
		// contact, and four for feedback, where feedback_lin_img is looked up but not registered.
		version_infor.setOnClickListener(this);
		version_infor_in.setOnClickListener(this);
		version_infor_relative_button.setOnClickListener(this);
		version_infor_lin.setOnClickListener(this);
		version_infor_lin_img.setOnClickListener(this);
		
		agreement.setOnClickListener(this);
		agreement_in.setOnClickListener(this);
		agreement_relative_button.setOnClickListener(this);
		agreement_lin.setOnClickListener(this);
		agreement_lin_img.setOnClickListener(this);
		
		
		feedback_in.setOnClickListener(this);
		feedback_lin.setOnClickListener(this);
		feedback.setOnClickListener(this);
		feedback_relative_button.setOnClickListener(this);
		
		contact_us.setOnClickListener(this);
		contact_us_lin_img.setOnClickListener(this);
		contact_us_lin.setOnClickListener(this);
		contact_us_relative_button.setOnClickListener(this);
		contact_us_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Cases are grouped by entry, and every id in a group opens the same screen, so changing a
		// destination means editing each case in its group. An id with no case falls to default
		// and does nothing.
		switch (arg0.getId()) {
		// Contact group: five ids, each building the same WebViewActivity intent with the contact
		// page address on the app server and the contact-us title.
		case R.id.contact_us_relative_button:
			Intent intent7=new Intent(this, WebViewActivity.class);
			intent7.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/contact/index.html");
			intent7.putExtra("title", "联系我们");
			startActivity(intent7);
			break;
		case R.id.contact_us:
			Intent intent6=new Intent(this, WebViewActivity.class);
			intent6.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/contact/index.html");
			intent6.putExtra("title", "联系我们");
			startActivity(intent6);
			break;
		case R.id.contact_us_text:
			Intent intent9=new Intent(this, WebViewActivity.class);
			intent9.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/contact/index.html");
			intent9.putExtra("title", "联系我们");
			startActivity(intent9);
			break;
		case R.id.contact_us_lin:
			Intent intent10=new Intent(this, WebViewActivity.class);
			intent10.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/contact/index.html");
			intent10.putExtra("title", "联系我们");
			startActivity(intent10);
			break;
		case R.id.contact_us_lin_img:
			Intent intent8=new Intent(this, WebViewActivity.class);
			intent8.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/contact/index.html");
			intent8.putExtra("title", "联系我们");
			startActivity(intent8);
			break;
		// Feedback group: FeedbackActivity starts with no extras.
		case R.id.feedback_relative_button:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.feedback_in:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.feedback_lin:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.feedback_lin_img:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		// Agreement group: five ids, each opening WebViewActivity with the agreement page address
		// and the software-service-agreement title.
		case R.id.agreement_relative_button:
			Intent intent=new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/agreement/index.html");
			intent.putExtra("title", "软件服务许可协议");
			startActivity(intent);
			break;
		case R.id.agreement:
			Intent intent4=new Intent(this, WebViewActivity.class);
			intent4.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/agreement/index.html");
			intent4.putExtra("title", "软件服务许可协议");
			startActivity(intent4);
			break;
		case R.id.agreement_in:
			Intent intent2=new Intent(this, WebViewActivity.class);
			intent2.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/agreement/index.html");
			intent2.putExtra("title", "软件服务许可协议");
			startActivity(intent2);
			break;
		case R.id.agreement_lin:
			Intent intent5=new Intent(this, WebViewActivity.class);
			intent5.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/agreement/index.html");
			intent5.putExtra("title", "软件服务许可协议");
			startActivity(intent5);
			break;
		case R.id.agreement_lin_img:
			Intent intent3=new Intent(this, WebViewActivity.class);
			intent3.putExtra("url", "http://203.0.113.10:8080/SQYHServers/jsp/agreement/index.html");
			intent3.putExtra("title", "软件服务许可协议");
			startActivity(intent3);
			break;
		// Version group: VersionInforActivity starts with no extras.
		case R.id.version_infor_relative_button:
			startActivity(new Intent(this, VersionInforActivity.class));
			break;
		case R.id.version_infor:
			startActivity(new Intent(this, VersionInforActivity.class));
			break;
		case R.id.version_infor_in:
			startActivity(new Intent(this, VersionInforActivity.class));
			break;
		case R.id.version_infor_lin:
			startActivity(new Intent(this, VersionInforActivity.class));
			break;
		case R.id.version_infor_lin_img:
			startActivity(new Intent(this, VersionInforActivity.class));
			break;
		default:
			break;
		}
		
		
		
	}
	
	/**
	 * Finishes the About screen; the View parameter matches the click-handler signature that
	 * android:onClick expects.
	 */
	public void back(View view){
		this.finish();
	}

}
