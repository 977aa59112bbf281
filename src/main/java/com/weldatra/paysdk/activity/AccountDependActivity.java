/*
 * Shows the sub-accounts ("small accounts") a platform account has for this game and lets the user
 * enter as the main account, log in as a sub-account, create a new sub-account, or read the
 * platform currency balances. onCreate sets the layout, and initViews reads the login passed in
 * the intent, wires the views and starts the account-list and balance requests; it then fires the
 * app-controller and account-show requests. Every network reply comes back through a Handler on
 * the main thread, mostly with what 1 for success and 2 for failure. The shared tipDialog and
 * progressDialog fields are opened just before a request is posted and dismissed by the handler
 * that receives its reply, so that order must be kept.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.AccountListAdapter;
import com.weldatra.paysdk.pay.LoginManager;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.dialog.DialogHelper;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.RealNameDialog;
import com.weldatra.paysdk.entity.BalanceInfo;
import com.weldatra.paysdk.entity.SmallAccount;
import com.weldatra.paysdk.entity.UserLoginInfo;
import com.weldatra.paysdk.entity.AccountCreateResult;
import com.weldatra.paysdk.register.ConfigRequest;
import com.weldatra.paysdk.register.AccountListRequest;
import com.weldatra.paysdk.register.LoginSmallAccountRequest;
import com.weldatra.paysdk.register.RegisterProcess;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDependActivity extends MCBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read from the intent extra "UserLoginObj" in initViews; the main-account path writes its
	 * adult flag and birthday into it before passing it to LoginManager.
	 */
	public UserLoginInfo userLogin;
	private String accountName;
	private String userToken;

	private TextView nickNameText;
	private TextView ptbMoneyText;
	private TextView bindPtbMoneyText;
	private TextView mainEnterText;

	private RelativeLayout mainLayout;
	private TextView addSmallAccountText;
	private Button returnGameButton;
	private Button returnGameButton1;
	private ListView listView;
	private ImageView answerImage;


	private List<SmallAccount> smallAccounts;
	/**
	 * Static, so the value outlives this activity and is shared with any other instance; it is set
	 * to true only by smallLoginHandler after a sub-account login that is not refused for age.
	 */
	public static boolean loggedIn = false;

	/**
	 * Created only when the create-account dialog's confirm view is clicked; createAccountHandler
	 * dismisses it in both of its cases, so it must be set before that handler receives a reply.
	 */
	ProgressDialog progressDialog;

	/**
	 * requestWindowFeature has to run before setContentView, or Android throws. initViews must run
	 * before the two requests, because their handlers touch views such as mainLayout.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "activity_accountdepend"));
		initViews();
		requestAppController();
		requestAccountShow();

    }

	/**
	 * Posts an empty parameter map; accountShowHandler decides from the reply whether the
	 * "txt_main" layout stays visible.
	 */
	private void requestAccountShow() {
		HashMap<String, String> params = new HashMap<>();
		HttpRequest.post("https://sdk.example/sdk.php/User/controlAccountShow", params, accountShowHandler);
	}

	/**
	 * Requests user info only when status is 1 and return_msg.CERTIFICATION_POP_UP is 1. If
	 * return_msg is missing, optJSONObject returns null, and the NullPointerException that follows
	 * is caught and logged by the broad catch.
	 */
	Handler appControllerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.info("AccountDependActivity", "接口控制： " + msg.obj.toString());
			switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						if (jsonObject.optInt("status") == 1 && jsonObject.optJSONObject("return_msg").optInt("CERTIFICATION_POP_UP") == 1) {
							requestUserInfo();
						}
					} catch (Exception e) {
						Logger.debug("AccountDependActivity", "acHandlerException: " + e.getMessage());
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * A status of 1 hides the layout found under id "txt_main"; any other status leaves it
	 * visible. What 2 carries the failure text, which is shown as a toast.
	 */
	Handler accountShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						int status = jsonObject.optInt("status");
						if (status == 1) {
							mainLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					ToastUtil.show(AccountDependActivity.this, msg.obj.toString());
					break;
			}
		}
	};

	public void requestAppController() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("something", "fuck");
		HttpRequest.post("https://sdk.example/sdk.php/Api/app_controller",params , appControllerHandler);
	}

	/**
	 * Measures each row with MeasureSpec 0 (UNSPECIFIED), adds up the heights and adds one divider
	 * between each pair of rows. The list is then laid out at its full content height instead of
	 * scrolling inside itself. For example, three 60px rows with a 2px divider give 180 + 2*2 =
	 * 184px.
	 */
	public void adjustListViewHeight(ListView listView) {
		ListAdapter listViewAdapter = listView.getAdapter();
		if (listViewAdapter != null) {
			int allHeight = 0;
			for (int i = 0; i < listViewAdapter.getCount(); i++) {
				View listItem = listViewAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				allHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = allHeight
					+ (listView.getDividerHeight() * (listViewAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Left empty because every clickable view here gets its own anonymous listener in initViews or
	 * in the dialogs, not the activity itself.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * The list view gets its own anonymous listener in accountListHandler, so the list does not
	 * route through this method.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(this, position, Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles the getUserInfo reply started by requestUserInfo and first closes the "等待加载" tip
	 * that method opened. On status 1, an IsAdult of 2 opens the real-name dialog, which is
	 * editable only when realname_status is "0". Missing keys throw a JSONException, which is
	 * caught and printed.
	 */
	Handler adultCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tipDialog.dismiss();
			switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						int statusCode = jsonObject.optInt("status");
						String errorMsg = jsonObject.optString("msg");
						Logger.debug("AccountDependActivity", String.valueOf(statusCode));
						if (statusCode == 1) {
							JSONObject dataObject = jsonObject.getJSONObject("data");
							int isAdult = dataObject.getInt("IsAdult");
							if (isAdult == 2) {
								RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
								if (dataObject.getString("realname_status").equals("0")) {
									dialog.setEditable(true);
								} else {
									dialog.setEditable(false);
								}
								dialog.show(getFragmentManager(), "");
							}
						} else {
							ToastUtil.show(AccountDependActivity.this, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					ToastUtil.show(AccountDependActivity.this, msg.obj.toString());
					break;
			}
		}
	};
    /**
     * Handles the main-account login reply. A missing idcard asks for real-name verification,
     * whatever pi holds. An empty pi or an isAdult of 2 shows the dialog with a minor or mismatch
     * toast. Only when all checks pass does it report success and close. A failed status shows the
     * return_code field as the toast text.
     */
    Handler mainAccountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
			tipDialog.dismiss();
            switch (msg.what) {
                case 1:
                    try {
                        Logger.debug("AccountDependActivity", "handleMessage: "+msg.obj.toString());
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int statusCode = jsonObject.optInt("status");
                        String errorMsg = jsonObject.optString("return_code");
                        Logger.debug("AccountDependActivity", String.valueOf(statusCode));
                        if (statusCode == 1) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String pi = dataObject.optString("pi");
                            int isCalculateAdult = dataObject.optInt("isAdult");
                            if (dataObject.optString("idcard").isEmpty()) {
                                RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
                                dialog.setEditable(false);
                                dialog.show(getFragmentManager(), "");
                                ToastUtil.show(AccountDependActivity.this, "请完成实名认证");
                            } else if (pi.isEmpty() || isCalculateAdult == 2) {
                                RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
                                dialog.setEditable(false);
                                dialog.show(getFragmentManager(), "");
								// isAdult 2 is checked first, so a minor with an empty pi sees the
								// minor message rather than the mismatch message.
								if (isCalculateAdult == 2) {
									ToastUtil.show(AccountDependActivity.this, "未成年人无法登陆游戏-联系客服qq:100000000");
								}else {
									ToastUtil.show(AccountDependActivity.this, "实名认证信息不匹配-联系客服qq:100000000");
								}
                            } else {
								// The gate above reads "isAdult", but the value stored here is
								// read from "IsAdult". optInt yields 0 when that key is absent.
								userLogin.setIsAdult(dataObject.optInt("IsAdult"));
								userLogin.setBirthday(dataObject.optString("birthday"));
								// The main account reports success with both flags true;
								// sub-account logins in handleLoginResult pass false and false.
								LoginManager.getInstance().onLoginSuccess(true, true, userLogin);
								finish();
                            }

                        } else {
                            ToastUtil.show(AccountDependActivity.this, errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.show(AccountDependActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Needs the starting intent to carry a UserLoginInfo under "UserLoginObj"; if it is absent,
     * getToken throws a NullPointerException. The "account" extra only fills the nickname label.
     */
    public void initViews() {
		Intent intent = getIntent();
		accountName = intent.getStringExtra("account");
		userLogin = (UserLoginInfo) intent.getSerializableExtra("UserLoginObj");
		userToken = userLogin.getToken();
		mainLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "txt_main"));
		nickNameText = (TextView) findViewById(ResourceUtil.getId(this, "txt_mch_nike_name"));
		nickNameText.setText(accountName);
		addSmallAccountText = (TextView) findViewById(ResourceUtil.getId(this, "txt_add_small_account"));
		returnGameButton = (Button) findViewById(ResourceUtil.getId(this, "bt_return_game"));
		returnGameButton1 = (Button) findViewById(ResourceUtil.getId(this, "bt_return_game_1"));
		listView = (ListView) findViewById(ResourceUtil.getId(this, "list_view"));
		// Both return buttons just close the activity, without calling back into LoginManager.
		returnGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		returnGameButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addSmallAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddSmallAccountDialog();
			}
		});
        mainEnterText = (TextView) findViewById(ResourceUtil.getId(this, "txt_main_enter"));
		answerImage = (ImageView) findViewById(ResourceUtil.getId(this, "depend_answer"));
		answerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showTipDialog(AccountDependActivity.this, "提示", "" +
						"1.平台账号在每个游戏中可创建10个小号\n" +
						"2.不同游戏间的小号、同一游戏下各个小号相互独立\n" +
						"3.出售某一小号时，该小号在该游戏多个区服的角色将一并出售", AccountDependActivity.this,
						"知道了");
			}
		});
        mainEnterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The tip must be assigned before posting, because mainAccountHandler dismisses
				// tipDialog as soon as any reply arrives.
				tipDialog = new MCTipDialog.Builder().setMessage("主号登录中").show(AccountDependActivity.this,
						getFragmentManager());
				HttpRequest.post("https://sdk.example/sdk.php/User/getUserInfo", new HashMap<String, String>(), mainAccountHandler);
            }
        });
		// The first load of the sub-account list; createAccountHandler sends the same request
		// again after a successful creation.
		AccountListRequest request = new AccountListRequest();
		request.post(accountListHandler, AccountDependActivity.this);

		// The config request reports to balanceHandler. Code 37 fills the balance and code 38 shows
		// the error and closes the screen.
		ConfigRequest configRequest = new ConfigRequest();
		configRequest.setType("0");
		configRequest.setUserId("");
		configRequest.post(balanceHandler);

	}

	/**
	 * 账号列表
	 */
	private Handler accountListHandler = new Handler() {
		// Each success message builds a new adapter and a new item listener over the list it
		// carries, so a reload after creation fully replaces the old rows and click targets.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					smallAccounts = (List<SmallAccount>) msg.obj;
					AccountListAdapter accountListAdapter = new AccountListAdapter(AccountDependActivity.this,smallAccounts);
					listView.setAdapter(accountListAdapter);
					accountListAdapter.notifyDataSetChanged();
					// Called after the adapter is set, because adjustListViewHeight measures rows
					// through listView.getAdapter().
					adjustListViewHeight(listView);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position indexes smallAccounts, the same list this message
							// installed, so rows and sub-account ids stay aligned.
							tipDialog = new MCTipDialog.Builder().setMessage("小号登录中").show(AccountDependActivity.this,
									getFragmentManager());
							LoginSmallAccountRequest loginRequest = new LoginSmallAccountRequest();
							loginRequest.setSmallId(smallAccounts.get(position).getSmallId());
							loginRequest.setCode("");
							loginRequest.post(smallLoginHandler);
						}
					});
					break;
				case 2:
					Log.e("AccountDependActivity", "handleMessage: " + msg.what);
					break;
				default:
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler smallLoginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the tip opened by the list item click before looking at the result.
			tipDialog.dismiss();
			switch (msg.what) {
				case 1:
					UserLoginInfo loginBean = (UserLoginInfo) msg.obj;
					// An ageStatus of 1 refuses the login with a toast and returns; LoginManager
					// is not told, and the activity stays open.
					if (loginBean.getAgeStatus() == 1) {
						ToastUtil.show(AccountDependActivity.this, "未成年人无法登陆游戏-联系客服qq:100000000");
						return;
					}
					loggedIn = true;
					handleLoginResult(loginBean);
					break;
				case 2:
					// An empty failure text falls back to the default message. Login failure is
					// then reported, and the read-only real-name dialog is shown.
					String errorMsg = (String) msg.obj;
					if (StringUtil.isEmpty(errorMsg)) {
						errorMsg = "小号登陆失败";
					}
					LoginManager.getInstance().onLoginFailed();
					RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
					dialog.setEditable(false);
					dialog.show(getFragmentManager(), "");
					ToastUtil.show(AccountDependActivity.this, errorMsg);
					break;
				default:
					break;
			}
		}
	};

	/***
	 * 处理登录结果
	 */
	protected void handleLoginResult(UserLoginInfo loginInfo){
		Logger.trace("AccountDependActivity", "Account = " + loginInfo.getAccount());
		// Only a loginStatus of "1" counts as success and closes the activity. Any other value
		// reports failure and leaves the list on screen for another try.
		if ("1".equals(loginInfo.getLoginStatus())) {
			//登录成功
			LoginManager.getInstance().onLoginSuccess(false, false, loginInfo);
			finish();
		} else {
			LoginManager.getInstance().onLoginFailed();
		}
	}

	/**
	 * Uses what codes 3 (created) and 4 (failed), not 1 and 2. msg.obj is cast to
	 * AccountCreateResult before the switch, so every message sent here must carry one.
	 */
	private Handler createAccountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AccountCreateResult data = (AccountCreateResult) msg.obj;

			switch (msg.what) {
				case 3:
					progressDialog.dismiss();
					// This needs SessionManager's user to be set, because its account is read
					// just for the log line.
					Logger.debug("AccountDependActivity", "handleMessage: " + data.getAccount() + "|" + data.getUserId() + "|" + data.getGameId() + "|" + SessionManager.getInstance().user.getAccount());

					// After the toast, the list is requested again so accountListHandler rebuilds
					// the rows with the new sub-account.
					Toast.makeText(AccountDependActivity.this, "新增小号" + data.getAccount() + "成功", Toast.LENGTH_SHORT).show();
					AccountListRequest request = new AccountListRequest();
					request.post(accountListHandler, AccountDependActivity.this);
					break;
				case 4:
					progressDialog.dismiss();
					Toast.makeText(AccountDependActivity.this, "新增小号失败(" + data.getMessage() + ")",Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	/**
	 * Builds a custom dialog for naming a new sub-account. Confirming closes it and posts the
	 * creation request, and the reply goes to createAccountHandler.
	 */
	private void showAddSmallAccountDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = LayoutInflater.from(this);
		View addSmallAccountView = inflater.inflate(
				ResourceUtil.getLayoutId(this, "dialog_put_depend"), null);
		TextView cancelTextView = (TextView) addSmallAccountView
				.findViewById(ResourceUtil.getId(this, "choosepage_cancel"));
		TextView sureTextView = (TextView) addSmallAccountView
				.findViewById(ResourceUtil.getId(this, "choosepage_sure"));
		final EditText nicknameEditText = (EditText) addSmallAccountView
				.findViewById(ResourceUtil.getId(this, "choosepage_edittext"));


		// The dialog is shown first and its window content is then replaced with the inflated
		// view; the builder itself sets no content.
		final Dialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(addSmallAccountView);
		// allow the soft keyboard for the edit text inside the dialog
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});


		// The progress dialog is created before the request is posted because createAccountHandler
		// dismisses it. The input dialog closes right after posting, without waiting for the
		// reply.
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(AccountDependActivity.this);
				progressDialog.setMessage("小号创建中");
				progressDialog.show();
				String smallAccount = nicknameEditText.getText().toString();
				RegisterProcess registerProcess = new RegisterProcess();
				registerProcess.postDependAccount(createAccountHandler,
						AccountDependActivity.this, smallAccount);
				alertDialog.dismiss();
			}

		});
	}

	/**
	 * 查询用户信息
	 */
	public void requestUserInfo() {
		// Opens the "等待加载" tip before posting, because adultCheckHandler dismisses tipDialog when
		// the reply arrives.
		tipDialog = new MCTipDialog.Builder().setMessage("等待加载").show(this,
				getFragmentManager());
		HashMap<String, String> params = new HashMap<>();
		HttpRequest.post("https://sdk.example/sdk.php/User/getUserInfo", params, adultCheckHandler);
	}

	/**
	 * 展示平台币余额
	 */
	protected void showPtbBalance(BalanceInfo info){
		// Both amounts use two decimals, so 12.5 shows as "12.50". String.format without a Locale
		// uses the default locale, so the decimal separator can be a comma.
		ptbMoneyText = (TextView) findViewById(ResourceUtil.getId(this, "txt_ptb_money"));
		float ptbMoney = info.getPtbMoney();
		ptbMoneyText.setText(String.format("%.2f", ptbMoney));
		bindPtbMoneyText = (TextView) findViewById(ResourceUtil.getId(this, "txt_bind_ptb_money"));
		float bindPtbMoney = info.getBindPtbMoney();
		bindPtbMoneyText.setText(String.format("%.2f", bindPtbMoney));
	}

	/**
	 * Apart from codes 37 and 38, a null BalanceInfo with code 37 also closes the screen, after a
	 * "请重新登录" toast.
	 */
	private Handler balanceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 37: // 查询平台币余额成功。
					BalanceInfo data = (BalanceInfo) msg.obj;
					if(data!=null){
						showPtbBalance(data);
					}else{
						Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case 38:
					String errMsg = (String) msg.obj;
					Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
		}
	};

	/**
	 * Shared by the main-account, sub-account and user-info requests; each matching handler
	 * dismisses it, so it must be assigned before that request is posted.
	 */
	MCTipDialog tipDialog;


}
