/*
 * An abstract "mine" profile fragment that binds the header, one of three role panels (user,
 * driver, station) and a column of setting rows, and hands navigation and network work to subclass
 * hooks. updateUI is the single repaint path: it reads LoginManager state and chooses what to
 * show. It runs from initView, after a successful profile refresh, after logout, and on EventBus
 * type-change, login and auth-pass events. Pull-to-refresh calls updateSelfInfo, and the subclass
 * reports back through onUpdateSelfInfoSuccess or onUpdateSelfInfoFailure. Logout goes through
 * exit() and comes back through onExitSuccess or onExitFailure.
 */
package com.fenvilin.strong.library.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.api.ARetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.ZBaseFragment;
import com.fenvilin.strong.library.bean.aboutus.AboutUsBean;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.event.AuthPassEvent;
import com.fenvilin.strong.library.event.AvatarEvent;
import com.fenvilin.strong.library.event.LoginEvent;
import com.fenvilin.strong.library.event.TypeChangeEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.PermissionDialogUtil;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public abstract class AMineFragment extends ZBaseFragment {
	/**
	 * Permissions passed to requestPermission; the camera opens only from its onOk callback.
	 */
	public static final String[] cameraPerm = {Manifest.permission.CAMERA};
	/**
	 * Request codes passed to forResult, so whatever handles the picker result can tell a camera
	 * shot (TAKE_PHOTO) from a gallery pick (GALLERY).
	 */
	public static final int TAKE_PHOTO = 989;
	public static final int GALLERY = 990;
	/**
	 * Protected so subclasses can reach the refresh layout. Refresh is enabled only while logged
	 * in (see updateEnableRefresh).
	 */
	protected SmartRefreshLayout smartRefreshLayout;
	private RelativeLayout rlHead;
	private TextView tvNotLogin;
	private RelativeLayout rlPrice;
	protected RelativeLayout rlAddress;
	private LinearLayout llUser;
	private TextView tvUserName;
	private TextView tvUserPhone;
	private LinearLayout llContractClient;
	private LinearLayout llRate;
	private CheckBox cbFirst;
	private CheckBox cbSecond;
	private CheckBox cbThird;
	private CheckBox cbForth;
	private CheckBox cbFifth;
	private LinearLayout llDriver;
	private TextView tvDriveName;
	private TextView tvDrivePhone;
	private LinearLayout llCarType;
	private TextView tvCarType;
	private LinearLayout llStation;
	private TextView tvStationName;
	private TextView tvStationPhone;
	private ImageView ivAvatar;
	private RelativeLayout rlNotify;
	private CheckBox cbNotify;
	private RelativeLayout rlWallet;
	private RelativeLayout rlAuth;
	private RelativeLayout rlShare;
	private RelativeLayout rlCode;
	private RelativeLayout rlIdCard;
	protected RelativeLayout rlBill;
	private RelativeLayout rlContract;
	private RelativeLayout rlFeedback;
	private RelativeLayout rlAboutUs;
	private RelativeLayout rlServer;
	private RelativeLayout rlExitLogin;
	/**
	 * Filled by the first successful getServer call. Later service-row taps dial straight from
	 * this cached value without a new request, and nothing shown here clears it on logout.
	 */
	private AboutUsBean aboutUsBean;
	/**
	 * Both dialogs are built lazily on first use, reused afterwards, and dismissed in onDestroy if
	 * still showing.
	 */
	private Dialog avatarDialog;
	private Dialog exitDialog;
	/**
	 * onExitSuccess cancels this, when non-null, before it clears the login info, so that stream
	 * delivers nothing further after logout.
	 */
	protected Subscription updateInfoSub;

	@Override
	public int getLayoutId() {
		return R.layout.lib_fragment_mine;
	}

	/**
	 * Sent as the "type" field of the aboutUs request in getServer.
	 */
	protected abstract String getType();

	@SuppressLint("CheckResult")
	@Override
	protected void initView() {
		smartRefreshLayout = mRootView.findViewById(R.id.smartRefresh);
		rlHead = mRootView.findViewById(R.id.rl_head);
		tvNotLogin = mRootView.findViewById(R.id.tv_not_login);
		rlPrice = mRootView.findViewById(R.id.rl_price);
		rlAddress = mRootView.findViewById(R.id.rl_address);
		llUser = mRootView.findViewById(R.id.ll_user);
		tvUserName = mRootView.findViewById(R.id.tv_user_name);
		tvUserPhone = mRootView.findViewById(R.id.tv_user_phone);
		llContractClient = mRootView.findViewById(R.id.ll_contract_client);
		llRate = mRootView.findViewById(R.id.ll_rate);
		cbFirst = mRootView.findViewById(R.id.cb_first);
		cbSecond = mRootView.findViewById(R.id.cb_second);
		cbThird = mRootView.findViewById(R.id.cb_third);
		cbForth = mRootView.findViewById(R.id.cb_forth);
		cbFifth = mRootView.findViewById(R.id.cb_fifth);
		llDriver = mRootView.findViewById(R.id.ll_driver);
		tvDriveName = mRootView.findViewById(R.id.tv_driver_name);
		tvDrivePhone = mRootView.findViewById(R.id.tv_driver_phone);
		llCarType = mRootView.findViewById(R.id.ll_car_type);
		tvCarType = mRootView.findViewById(R.id.tv_car_type);
		llStation = mRootView.findViewById(R.id.ll_station);
		tvStationName = mRootView.findViewById(R.id.tv_station_name);
		tvStationPhone = mRootView.findViewById(R.id.tv_station_phone);
		ivAvatar = mRootView.findViewById(R.id.iv_avatar);
		rlNotify = mRootView.findViewById(R.id.rl_notify);
		cbNotify = mRootView.findViewById(R.id.cb_notify);
		rlWallet = mRootView.findViewById(R.id.rl_wallet);
		rlAuth = mRootView.findViewById(R.id.rl_auth);
		rlShare = mRootView.findViewById(R.id.rl_share);
		rlCode = mRootView.findViewById(R.id.rl_code);
		rlIdCard = mRootView.findViewById(R.id.rl_id_card);
		rlBill = mRootView.findViewById(R.id.rl_bill);
		rlContract = mRootView.findViewById(R.id.rl_contract);
		rlFeedback = mRootView.findViewById(R.id.rl_feedback);
		rlAboutUs = mRootView.findViewById(R.id.rl_about_us);
		rlServer = mRootView.findViewById(R.id.rl_server);
		rlExitLogin = mRootView.findViewById(R.id.rl_exit_login);
		// Each click stream keeps only the first tap in any 500 ms window, so a double tap fires
		// once. Each is bound to DESTROY, so the subscriptions end with the fragment.
		RxView.clicks(rlCode).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						// Most rows show a login prompt toast and stop when logged out. The avatar
						// and head rows go to goLogin instead, and the about-us and exit rows skip
						// the check.
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						inviteCode();
					}
				});
		RxView.clicks(rlServer).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						// The first tap fetches the service info and dials once it arrives; later
						// taps reuse the cached bean.
						if (aboutUsBean == null) {
							getServer();
						} else {
							contact();
						}
					}
				});
		RxView.clicks(rlShare).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						share();
					}
				});
		RxView.clicks(rlNotify).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						// The row handles the tap itself: it flips the checkbox, copies the new
						// state into the login info, and persists it at once.
						cbNotify.setChecked(!cbNotify.isChecked());
						LoginManager.getInstance().getLoginInfo().setNotify(cbNotify.isChecked());
						LoginManager.getInstance().saveLoginInfo();
					}
				});
		// Paints the initial state. Every view updateUI touches was bound above, so this must stay
		// after the findViewById block.
		updateUI();
		// Bill visibility is set only here and not in updateUI, so showBill is read once per view
		// creation.
		rlBill.setVisibility(showBill() ? View.VISIBLE : View.GONE);
		RxView.clicks(rlBill).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						bill();
					}
				});
		RxView.clicks(rlContract).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						contract();
					}
				});
		RxView.clicks(rlFeedback).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						feedback();
					}
				});
		RxView.clicks(rlPrice).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						goPrice();
					}
				});
		RxView.clicks(ivAvatar).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						// The avatar doubles as a login entry: logged out it opens login, logged
						// in it opens the photo source dialog.
						if (!LoginManager.getInstance().isLogin()) {
							goLogin();
						} else {
							showChooseAvatarDialog();
						}
					}
				});
		RxView.clicks(rlAuth).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						auth();
					}
				});
		RxView.clicks(rlHead).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						// When logged in, a head tap does nothing.
						if (!LoginManager.getInstance().isLogin()) {
							goLogin();
						}
					}
				});
		RxView.clicks(rlAboutUs).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						goAboutUs();
					}
				});
		RxView.clicks(rlWallet).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						goWallet();
					}
				});
		RxView.clicks(rlIdCard).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (!LoginManager.getInstance().isLogin()) {
							MToast.showText("请先登陆");
							return;
						}
						goBankCard();
					}
				});
		// No login check here; updateUI hides this row while logged out.
		RxView.clicks(rlExitLogin).throttleFirst(500, TimeUnit.MILLISECONDS)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						exitLogin();
					}
				});
		// Only pull-down refresh is used. In the shown code the spinner is ended only by
		// onUpdateSelfInfoSuccess or onUpdateSelfInfoFailure, so any updateSelfInfo implementation
		// must end by calling one of them.
		smartRefreshLayout.setEnableLoadMore(false);
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				updateSelfInfo();
			}
		});
	}

	/**
	 * Started by pull-to-refresh. It must report through onUpdateSelfInfoSuccess or
	 * onUpdateSelfInfoFailure, or the refresh spinner keeps running.
	 */
	protected abstract void updateSelfInfo();

	/**
	 * Keeps the fresh profile in memory and on disk, shows it, then ends the refresh as successful.
	 */
	protected void onUpdateSelfInfoSuccess(LoginBean info) {
		LoginManager.getInstance().setLoginInfo(info);
		LoginManager.getInstance().saveLoginInfo(info);
		updateUI();
		smartRefreshLayout.finishRefresh(true);
	}

	/**
	 * Ends the refresh as failed and shows the message; the profile already held by LoginManager
	 * and on screen stays as it was.
	 */
	protected void onUpdateSelfInfoFailure(String message) {
		smartRefreshLayout.finishRefresh(false);
		MToast.showText(message);
	}

	/**
	 * Ties the refresh gesture to login state; updateUI calls this on every repaint, so it follows
	 * login and logout.
	 */
	private void updateEnableRefresh() {
		smartRefreshLayout.setEnableRefresh(LoginManager.getInstance().isLogin());
	}

	/**
	 * Shows the requesting dialog, then posts {"type": getType()} to the aboutUs endpoint. On
	 * success it caches the data, hides the dialog and dials. On failure it hides the dialog and
	 * toasts the error. The request is bound to DESTROY.
	 */
	private void getServer() {
		showRequestingDialog();
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", getType());
		ARetrofitManager.getSingleton().getApiService().aboutUs(map)
				.compose(BaseSchedulers.flowableCompose())
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new BaseSubscriber<BaseModel<AboutUsBean>>() {
					@Override
					public void onSuccess(BaseModel<AboutUsBean> aboutUsBeanBaseModel) {
						aboutUsBean = aboutUsBeanBaseModel.getData();
						hideRequestingDialog();
						contact();
					}

					@Override
					public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
						hideRequestingDialog();
						MToast.showText(responseThrowable.message);
					}
				});
	}

	protected abstract void server();

	/**
	 * ACTION_DIAL only opens the dialer with the hotline number filled in; the user still places
	 * the call.
	 */
	private void contact() {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + aboutUsBean.getHot_link()));
		startActivity(intent);
	}

	/**
	 * Checked before isDriver in updateUI and updateAvatar, so a subclass answering true to both
	 * is treated as a user.
	 */
	protected abstract boolean isUser();

	protected abstract boolean isDriver();

	protected abstract void contract();

	protected abstract void feedback();

	/**
	 * Read once in initView to show or hide the bill row.
	 */
	protected abstract boolean showBill();

	protected abstract void bill();

	protected abstract void inviteCode();

	protected abstract void goAboutUs();

	protected abstract void goPrice();

	protected abstract void share();

	protected abstract void goLogin();

	@Override
	protected void dispatchLogicToChild() {

	}

	/**
	 * Repaints everything from LoginManager in a fixed order: refresh switch, notify checkbox,
	 * price row, role panel, avatar, exit row. It is safe to call repeatedly, since every branch
	 * sets visibility explicitly.
	 */
	private void updateUI() {
		updateEnableRefresh();
		// The notify box is checked only when logged in and notify is on; a logged-out state
		// always shows it unchecked.
		if (LoginManager.getInstance().isLogin() && LoginManager.getInstance().isNotify()) {
			cbNotify.setChecked(true);
		} else {
			cbNotify.setChecked(false);
		}
		rlPrice.setVisibility(showPrice() ? View.VISIBLE : View.GONE);
		// Role choice: user first, then driver, and anything else falls through to the station
		// panel.
		if (isUser()) {
			handleUser();
		} else if (isDriver()) {
			handleDriver();
		} else {
			handleStation();
		}
		updateAvatar();
		if (LoginManager.getInstance().isLogin()) {
			rlExitLogin.setVisibility(View.VISIBLE);
		} else {
			rlExitLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-read on every updateUI, unlike showBill.
	 */
	protected abstract boolean showPrice();

	protected abstract void goWallet();

	protected abstract void goBankCard();

	protected abstract void auth();

	/**
	 * Called only after the user confirms in the exit dialog. Cleanup of login state lives in
	 * onExitSuccess, so the subclass should report back through it or onExitFailure.
	 */
	protected abstract void exit();

	/**
	 * Logged in, this hides the other two role panels and fills the station name and phone. Logged
	 * out, it hides all three panels and shows the not-logged-in text.
	 */
	private void handleStation() {
		if (LoginManager.getInstance().isLogin()) {
			// The visibility checks only skip calls that would change nothing; the result equals
			// setting GONE outright.
			if (llUser.getVisibility() == View.VISIBLE) {
				llUser.setVisibility(View.GONE);
			}
			if (llDriver.getVisibility() == View.VISIBLE) {
				llDriver.setVisibility(View.GONE);
			}
			tvNotLogin.setVisibility(View.GONE);
			llStation.setVisibility(View.VISIBLE);
			tvStationName.setText(LoginManager.getInstance().getLoginInfo().getName());
			tvStationPhone.setText(LoginManager.getInstance().getLoginInfo().getPhone());
		} else {
			llDriver.setVisibility(View.GONE);
			llUser.setVisibility(View.GONE);
			llStation.setVisibility(View.GONE);
			tvNotLogin.setVisibility(View.VISIBLE);
		}
	}

	private void handleDriver() {
		if (LoginManager.getInstance().isLogin()) {
			if (llUser.getVisibility() == View.VISIBLE) {
				llUser.setVisibility(View.GONE);
			}
			if (llStation.getVisibility() == View.VISIBLE) {
				llStation.setVisibility(View.GONE);
			}
			llDriver.setVisibility(View.VISIBLE);
			tvNotLogin.setVisibility(View.GONE);
			tvDriveName.setText(LoginManager.getInstance().getLoginInfo().getName());
			tvDrivePhone.setText(LoginManager.getInstance().getLoginInfo().getPhone());
			KLog.e("type->" + LoginManager.getInstance().getLoginInfo().getRole_id());
			// Long-way is tested first, so if both flags were true the long-distance label wins;
			// with neither flag set, the car type row is hidden.
			if (LoginManager.getInstance().isLongWay()) {
				llCarType.setVisibility(View.VISIBLE);
				tvCarType.setText("长途车辆");
			} else if (LoginManager.getInstance().isShortWay()) {
				llCarType.setVisibility(View.VISIBLE);
				tvCarType.setText("短驳车辆");
			} else {
				llCarType.setVisibility(View.GONE);
			}
		} else {
			llDriver.setVisibility(View.GONE);
			llUser.setVisibility(View.GONE);
			llStation.setVisibility(View.GONE);
			tvNotLogin.setVisibility(View.VISIBLE);
		}
	}

	private void handleUser() {
		if (LoginManager.getInstance().isLogin()) {
			if (llDriver.getVisibility() == View.VISIBLE) {
				llDriver.setVisibility(View.GONE);
			}
			if (llStation.getVisibility() == View.VISIBLE) {
				llStation.setVisibility(View.GONE);
			}
			llUser.setVisibility(View.VISIBLE);
			tvNotLogin.setVisibility(View.GONE);
			tvUserName.setText(LoginManager.getInstance().getLoginInfo().getName());
			tvUserPhone.setText(LoginManager.getInstance().getLoginInfo().getPhone());
			// Contract clients also get the contract badge and the star rating; other users have
			// both hidden.
			if (LoginManager.getInstance().isContractClient()) {
				llContractClient.setVisibility(View.VISIBLE);
				llRate.setVisibility(View.VISIBLE);
				// Each star is checked once the score reaches its position. For example, a score
				// of 3 checks the first three and clears the fourth and fifth; 0 or less clears
				// all; above 5 checks all five.
				int count = LoginManager.getInstance().rateScore();
				cbFifth.setChecked(count >= 5);
				cbForth.setChecked(count >= 4);
				cbThird.setChecked(count >= 3);
				cbSecond.setChecked(count >= 2);
				cbFirst.setChecked(count >= 1);
			} else {
				llContractClient.setVisibility(View.GONE);
				llRate.setVisibility(View.GONE);
			}
		} else {
			tvNotLogin.setVisibility(View.VISIBLE);
			llUser.setVisibility(View.GONE);
			llDriver.setVisibility(View.GONE);
			llStation.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the confirm dialog once. The left button only dismisses; the right one dismisses and
	 * then calls exit(). The listeners read the exitDialog field, which is already assigned by the
	 * time a button can be pressed.
	 */
	private void exitLogin() {
		if (exitDialog == null) {
			exitDialog = PermissionDialogUtil.getInfoUserOpenPermsDialog(mContext,
					"确定退出当前账号?", "确定", new PermissionDialogUtil.OnPermsClickListener() {
						@Override
						public void onLeftClicked() {
							exitDialog.dismiss();
						}

						@Override
						public void onRightClicked() {
							exitDialog.dismiss();
							exit();
						}
					});
		}
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	/**
	 * Only reports the message; login state and UI stay as they were.
	 */
	protected void onExitFailure(String message) {
		MToast.showText(message);
	}

	/**
	 * Order: stop the tracked subscription, clear the in-memory login info, persist the cleared
	 * state, log out of the JMessage IM client, broadcast LoginEvent(false), then repaint. This
	 * fragment is registered too, so its own LoginEvent handler also runs updateUI.
	 */
	protected void onExitSuccess() {
		if (updateInfoSub != null) {
			updateInfoSub.cancel();
		}
		LoginManager.getInstance().setLoginInfo(null);
		LoginManager.getInstance().saveLoginInfo();
		JMessageClient.logout();
		EventBus.getDefault().post(new LoginEvent(false));
		updateUI();
	}

	/**
	 * The EventBus handlers run on the main thread because each one touches views through
	 * updateUI.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TypeChangeEvent event) {
		updateUI();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		updateUI();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AuthPassEvent event) {
		updateUI();
	}

	/**
	 * Built once from the activity. Each of the gallery, camera and cancel buttons dismisses the
	 * dialog before doing its action.
	 */
	private void showChooseAvatarDialog() {
		if (avatarDialog == null) {
			avatarDialog = DialogUtils.getChoosePhotoDialog(getActivity());
			avatarDialog.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					avatarDialog.dismiss();
					gallery();
				}
			});
			avatarDialog.findViewById(R.id.rl_photo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					avatarDialog.dismiss();
					takePhoto();
				}
			});
			avatarDialog.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					avatarDialog.dismiss();
				}
			});
		}
		if (!avatarDialog.isShowing()) {
			avatarDialog.show();
		}
	}

	/**
	 * Opens a single-image gallery picker with the in-picker camera button hidden and compression
	 * on; the picked result returns under GALLERY.
	 */
	private void gallery() {
		PictureSelector.create(getActivity())
				.openGallery(PictureMimeType.ofImage())
				.maxSelectNum(1)// 最大图片选择数量
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(4)// 每行显示个数
				.selectionMode(PictureConfig.SINGLE)// 多选 or 单选
				.previewImage(true)// 是否可预览图片
				.isCamera(false)// 是否显示拍照按钮
				.isZoomAnim(true)// 图片列表点击 缩放效果
				.enableCrop(false)// 是否裁剪
				.compress(true)// 是否压缩
				.minimumCompressSize(200)// 小于200kb的图片不压缩
				.glideOverride(200, 200)// 设置图片宽高
				.withAspectRatio(1, 1)// 裁剪比例
				.hideBottomControls(false)// 是否显示uCrop工具栏
				.isGif(false)// 是否显示gif图片
				.freeStyleCropEnabled(true)// 裁剪框是否可拖拽
				.circleDimmedLayer(false)// 是否圆形裁剪
				.showCropFrame(true)// 是否显示裁剪矩形边框
				.showCropGrid(true)// 是否显示裁剪矩形网格
				.openClickSound(true)// 是否开启点击声音
				.selectionMedia(null)// 是否传入已选图片
				.previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
				.cropCompressQuality(90)// 裁剪压缩质量
				.cropWH(300, 300)// 裁剪宽高
				.rotateEnabled(true) // 裁剪是否可旋转图片
				.scaleEnabled(true)// 裁剪是否可放大缩小图片
				.forResult(GALLERY);
	}

	/**
	 * Asks for the camera permission first and opens the camera only on grant. Any exception from
	 * the picker is logged and swallowed, so the user sees no error.
	 */
	private void takePhoto() {
		requestPermission(cameraPerm, new OnPermissionListener() {
			@Override
			public void onOk() {
				KLog.e("takePhoto");
				try {
					PictureSelector.create(getActivity())
							.openCamera(PictureMimeType.ofImage())
							.compress(true)// 是否压缩
							.minimumCompressSize(1024)// 小于1024kb的图片不压缩
							.selectionMedia(null)// 是否传入已选图片
							.forResult(TAKE_PHOTO);
				} catch (Exception e) {
					KLog.e("takePhoto Exception->" + e.toString());
				}
			}
		});
	}

	/**
	 * Avatar changes repaint only the avatar, not the whole screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AvatarEvent event) {
		updateAvatar();
	}

	/**
	 * Logged in, the avatar is loaded as a round image from the base file URL joined with the
	 * stored avatar path. Logged out, drivers get the driver placeholder and everyone else the
	 * user placeholder.
	 */
	private void updateAvatar() {
		if (LoginManager.getInstance().isLogin()) {
			GlideImage.getInstance().displayRound(ivAvatar, UrlConstants.getBaseFileUrl() + LoginManager.getInstance().getLoginInfo().getAvatar());
		} else {
			if (isDriver()) {
				GlideImage.getInstance().displayRound(ivAvatar, R.drawable.lib_ic_default_driver);
			} else {
				if (isUser()) {
					GlideImage.getInstance().displayRound(ivAvatar, R.drawable.lib_ic_default_user);
				} else {
					GlideImage.getInstance().displayRound(ivAvatar, R.drawable.lib_ic_default_user);
				}
			}
		}
	}

	/**
	 * EventBus registration spans onCreate to onDestroy, so the event handlers stay active for the
	 * fragment's whole lifetime.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * Open dialogs are dismissed here so their windows are not left attached to the activity; then
	 * the fragment stops receiving events before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
