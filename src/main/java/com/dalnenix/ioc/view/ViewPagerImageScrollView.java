/*
 * A ScrollView that, when BaseUrl.isConnect reports true, sizes a banner image and its ViewPager
 * to the screen width and lets a downward drag stretch both from the top centre, then shrinks them
 * back in timed steps after release. setImageBitMap must be called first. It stores the bitmap,
 * image view and pager, and computes the fit size and default matrix that touch handling and the
 * handler read. Touch-down snapshots the image matrix and start point. Each move scales from that
 * snapshot, and release posts a message that repeats every 20 ms until the pull distance drops to
 * zero or below, then restores the default matrix and notifies the listener.
 */
package com.dalnenix.ioc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalnenix.ioc.BaseUrl;

public class ViewPagerImageScrollView extends ScrollView {

	private ImageView image;
	private ViewPager bannerPager;
	private Context mContext;
	private static final int BACK_SCALE = 0;
	// 图片上的bmp
	private Bitmap bmp;

	private View view;

	private int displayWidth;

	private OnScrollGesture onScrollGesture;

	// 默认图片的宽和高
	private float imgWidth, imgHeight;

	/**
	 * True while the shrink-back steps run; a touch-down during that time is ignored, so it cannot
	 * snapshot a half-shrunk matrix.
	 */
	private boolean isBacking = false;

	// 图片处于什么状态
	private int mode = 0;// 0.不动 1.拖拽
	private final int MODE_DRAG = 1;

	private Matrix defaultMatrix;
	private Matrix currentMatrix;
	private Matrix matrix;

	/**
	 * Last positive pull distance in pixels from ACTION_MOVE; the handler shrinks it each step and
	 * treats zero or less as finished.
	 */
	private float scaleY = 0;

	// 起始事件坐标
	private PointF startPoint;

	public ViewPagerImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultMatrix = new Matrix();
		currentMatrix = new Matrix();
		matrix = new Matrix();
		scaleY = 0;
		startPoint = new PointF();
		mContext = context;
		initView();
	}

	public ViewPagerImageScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		defaultMatrix = new Matrix();
		currentMatrix = new Matrix();
		matrix = new Matrix();
		scaleY = 0;
		startPoint = new PointF();

		mContext = context;
		initView();
	}
	
	public ViewPagerImageScrollView(Context context) {
		super(context);
		defaultMatrix = new Matrix();
		currentMatrix = new Matrix();
		matrix = new Matrix();
		scaleY = 0;
		startPoint = new PointF();

		mContext = context;
		initView();
	}


	// 初始化时得到屏幕宽度
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	

	// 主功能
	public void setImageBitMap(Bitmap bitmap, ImageView imageview,ViewPager bannerPager) {
		this.bmp = bitmap;
		this.image = imageview;
		this.bannerPager=bannerPager;
		if (BaseUrl.isConnect(mContext)) {
			initHead();
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_SCALE:
				// 得到当前值的缩放比率
				float scale = (scaleY / 2 + imgHeight) / imgHeight;
				if (scaleY > 0) {
					// 回缩动画
					isBacking = true;

					matrix.set(currentMatrix);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (imgWidth * scale),
							(int) (imgHeight * scale));
					bannerPager.setLayoutParams(lp);

					// Pivoting at the top centre makes the image grow downward and equally to both
					// sides, matching the enlarged pager.
					matrix.postScale(scale, scale, imgWidth / 2, 0);
					image.setImageMatrix(matrix);


					// Halving and subtracting one ends quickly: 100, 49, 23.5, 10.75, 4.375,
					// 1.1875, then below zero, so about six more 20 ms frames.
					scaleY = scaleY / 2 - 1;

					// 延时刷新的任务
					mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);

				} else {
					// 回缩完毕
					scaleY = 0;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) imgWidth, (int) imgHeight);
					bannerPager.setLayoutParams(lp);
					matrix.set(defaultMatrix);
					image.setImageMatrix(matrix);
					isBacking = false;
					// setOnScrollGesture must have been called before the first release finishes
					// shrinking.
					onScrollGesture.OnScrollLetgo();

				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 按屏幕宽度初始化头部图片的缩放和大小
	private void initHead() {
		// Width-fit scale used for both axes: screen 1080 and bitmap 540x300 give scale 2 and a
		// 1080x600 image and pager.
		float scaleWidth = displayWidth / (float) bmp.getWidth();
		float scaleHeight = scaleWidth;

		imgHeight = scaleHeight * bmp.getHeight();
		imgWidth = scaleWidth * bmp.getWidth();
		matrix.postScale(scaleWidth, scaleHeight, 0, 0);
		// Copied once the fit scale is applied; the finished shrink restores this copy.
		defaultMatrix.set(matrix);

		image.setImageMatrix(matrix);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) imgWidth, (int) imgHeight);
		bannerPager.setLayoutParams(lp);
	}

	// 触摸回调
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// No break: a release also falls through to reset mode like a pointer-up.
		case MotionEvent.ACTION_UP:
			if (BaseUrl.isConnect(mContext)) {
				mHandler.sendEmptyMessage(BACK_SCALE);
			}
		case MotionEvent.ACTION_POINTER_UP:
			// 手从屏幕上离开
			mode = 0;
			break;

		case MotionEvent.ACTION_DOWN:// 判断Image能否触摸到父控件的坐标
			if (BaseUrl.isConnect(mContext)) {
				if (isBacking) {
					break;
				}
				int[] location = new int[2];
				// 获取在当前窗口内的绝对坐标
				image.getLocationInWindow(location);
				// 当它的Y值不小于0的时候，记录点，并开始启动拖动事件
				if (location[1] >= 0) {
					// 设置当前事件状态为拖动模式
					mode = MODE_DRAG;
					// 记录当前的矩阵
					currentMatrix.set(image.getImageMatrix());
					// 开始触摸点
					startPoint.set(event.getX(), event.getY());
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!BaseUrl.isConnect(mContext)) {
				break;
			}
			// 当手指按下并且在图片拖动的状态
			if (mode == MODE_DRAG) {
				// 获得当前状态下的x偏移量和y偏移量
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				
				// Caps the stretch. Once dy exceeds imgHeight, the scale would pass 1.5, so the
				// move is skipped and the last size stays.
				if (dy / 2 + imgHeight > imgHeight * 1.5) {
					break;
				}
				matrix.set(currentMatrix);
				float scale = (dy / 2 + imgHeight) / imgHeight;
				// 当下拉的时候，开始运作
				if (dy > 0) {
					scaleY = dy;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (imgWidth * scale),
							(int) (imgHeight * scale));
					bannerPager.setLayoutParams(lp);
					matrix.postScale(scale, scale, imgWidth / 2, 0);

					image.setImageMatrix(matrix);
					
					onScrollGesture.onScrollPulldown();
				}
			}
			break;
		}

		// Every event still reaches the ScrollView, so normal scrolling runs alongside the
		// stretch.
		return super.onTouchEvent(event);
	}
	
	
	public interface OnScrollGesture{
		public void onScrollPulldown();
		public void OnScrollLetgo();
	}

	public void setOnScrollGesture(OnScrollGesture onScrollGesture) {
		this.onScrollGesture = onScrollGesture;
	}
}
