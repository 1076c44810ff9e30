/*
 * Fetches a package's privacy and user agreement config from the server and shows it as a consent
 * screen, reporting each outcome as a PolicyEvent on EventBus. requestPolicy is the entry point: a
 * Bolts chain runs the HTTP request on a background executor. Then, on the UI thread, it posts
 * failed or noData or starts this activity with the package and the returned PrivacyEntity as
 * extras. onCreate renders that entity, and clicks either open an agreement detail page, post
 * agreed, or post cancelled and close. Back is swallowed, so the user leaves only through the
 * buttons.
 */
package com.jalrevio.runtime.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevio.runtime.interceptors.PolicyEvent;
import com.jalrevio.runtime.model.bean.PrivacyEntity;
import com.jalrevio.runtime.utils.ServerConfig;
import com.sunrain.toolkit.utils.NetworkUtils;
import com.sunrain.toolkit.utils.log.L;

import bolts.Continuation;
import bolts.Task;

import com.github.kevinsawicki.http.HttpRequest;

import dradelor.sdk.core.entity.NewBaseEntity;

import fun.yecao.helper.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserPolicyActivity extends Activity implements View.OnClickListener {

    /**
     * Set when the user agrees. onStop then finishes the screen only after an agreement, not when
     * a detail page merely covers it.
     */
    private boolean confirmed;

    /**
     * Every click path except cancel calls this first and stops after the toast when offline.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this, "网络不可用，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showErrorAndFinish(String msg) {
        Toast.makeText(UserPolicyActivity.this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    private void showPolicy(String pkg, PrivacyEntity privacyEntity) {
        if (privacyEntity == null) {
            showErrorAndFinish("数据异常");
            return;
        }

        setContentView(R.layout.dradelor_view_policy);
        TextView titleView = findViewById(R.id.dradelor_dialog_title);
        TextView descView = findViewById(R.id.dradelor_dialog_desc);
        TextView policyView1 = findViewById(R.id.dradelor_dialog_policy1);
        TextView policyView2 = findViewById(R.id.dradelor_dialog_policy2);
        View btnOk = findViewById(R.id.dradelor_dialog_ok);
        View btnCancel = findViewById(R.id.dradelor_dialog_cancel);
        titleView.setText(privacyEntity.title);
        descView.setText(privacyEntity.message);
        // The name is shown in book-title brackets and underlined via HTML. The URL is kept in the
        // view's tag so onClick can pass it to the detail page without extra fields. A null
        // agreement object throws here, which onCreate catches.
        policyView1.setText(Html.fromHtml("《<u>" + privacyEntity.privacyAgreement.name + "</u>》"));
        policyView1.setTag(privacyEntity.privacyAgreement.url);
        policyView2.setText(Html.fromHtml("《<u>" + privacyEntity.userAgreement.name + "</u>》"));
        policyView2.setTag(privacyEntity.userAgreement.url);
        btnOk.setTag(pkg);

        policyView1.setOnClickListener(this);
        policyView2.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Posting the focus request lets it run after the view is attached and laid out, so the OK
        // button starts focused.
        btnOk.post(btnOk::requestFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String pkg = intent.getStringExtra("pkg");
            // A missing intent or missing "info" extra both end at the "missing pkg" toast; pkg
            // itself is not checked here and may be null.
            PrivacyEntity privacyEntity = (PrivacyEntity) intent.getSerializableExtra("info");
            if (privacyEntity != null) {
                // On an exception the failure is posted and the screen closes.
                try {
                    showPolicy(pkg, privacyEntity);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new PolicyEvent().failed());
                    showErrorAndFinish("数据异常");
                }
                return;
            }
        }
        showErrorAndFinish("缺少pkg");
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Agreeing only hides the dialog, so the screen actually closes here once another screen
        // covers it. The flag is reset first so a later stop does not repeat this.
        if (confirmed) {
            confirmed = false;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dradelor_dialog_policy1) { // 隐私政策
            if (!checkNetwork()) {
                return;
            }
            UserPolicyDetailActivity.start(UserPolicyActivity.this, (String) v.getTag());
            return;
        } else if (id == R.id.dradelor_dialog_policy2) { // 用户协议
            if (!checkNetwork()) {
                return;
            }
            UserPolicyDetailActivity.start(UserPolicyActivity.this, (String) v.getTag());
            return;
        } else if (id == R.id.dradelor_dialog_ok) { // 同意了协议
            if (!checkNetwork()) {
                return;
            }

            confirmed = true;
            // Hiding instead of finishing keeps the activity alive until onStop, as described
            // there.
            findViewById(R.id.dradelor_dialog_container).setVisibility(View.INVISIBLE);

            EventBus.getDefault().post(new PolicyEvent().agreed());
            return;
        }

        // Only the cancel button reaches here, since it is the one remaining view given this
        // listener.
        EventBus.getDefault().post(new PolicyEvent().cancelled());
        finish();
    }

    /**
     * An empty or null pkg returns without posting any event, so listeners receive no outcome for
     * it.
     */
    public static void requestPolicy(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        // The host's own package and the target package travel as a Pair into configTask on the
        // background executor. The result is then handled on the UI thread.
        Task.forResult(new Pair<>(context.getPackageName(), pkg))
                .onSuccess(configTask, Task.BACKGROUND_EXECUTOR)
                .continueWith((Continuation<PrivacyEntity, Void>) task -> {
                    PrivacyEntity result = task.getResult();
                    // An exception thrown by fetchRuntimeConfig arrives here as a faulted task. A
                    // null return (non-200 status or no parsed result) reaches the noData branch
                    // instead.
                    if (task.isFaulted()) {
                        L.logWF("exception: " + task.getError());
                        EventBus.getDefault().post(new PolicyEvent().failed());
                    } else if (result == null) {
                        L.logWF("exception: no data");
                        EventBus.getDefault().post(new PolicyEvent().noData());
                    } else {
                        launchPolicyActivity(context, pkg, result);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Adapts fetchRuntimeConfig to the Continuation type that onSuccess expects.
     */
    private static final Continuation<Pair<String, String>, PrivacyEntity> configTask =
            task -> fetchRuntimeConfig(task);

    private static PrivacyEntity fetchRuntimeConfig(Task<Pair<String, String>> task) {
        Pair<String, String> input = task.getResult();
        String hostPkg = input.first;
        String pkg = input.second;

        // The parameters are the target package, the host package and a fixed channel code. The
        // true flag passed to HttpRequest.get URL-encodes them, and both timeouts are 15 seconds.
        Map<String, String> params = new HashMap<>(3);
        params.put("packageName", pkg);
        params.put("hostPackageName", hostPkg);
        params.put("channelCode", "AZUDC");
        HttpRequest request = HttpRequest.get(ServerConfig.getBaseUrl()
                        + "/extscreenapi/api/v1/zero/user/agreement/getRuntimeConfig",
                params, true)
                .connectTimeout(15 * 1000).readTimeout(15 * 1000)
                .followRedirects(true);
        if (!TextUtils.isEmpty(getBcCode())) {
            request.header("bcCode", getBcCode());
        }
        // code() sends the request. A non-200 status is logged with its URL and yields null, as
        // does a body whose parsed result is null.
        if (request.code() == HttpURLConnection.HTTP_OK) {
            NewBaseEntity result = NewBaseEntity.getJsonObject(request.body(), PrivacyEntity.class);
            if (result != null && result.result != null) {
                return (PrivacyEntity) result.result;
            }
        } else {
            L.logW("" + request.url());
        }
        return null;
    }

    private static String getBcCode() {
        return "";
    }

    private static void launchPolicyActivity(Context context, String pkg, PrivacyEntity privacyEntity) {
        Intent intent = new Intent(context, UserPolicyActivity.class);
        // NEW_TASK is required because the context may be an application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg", pkg);
        intent.putExtra("info", privacyEntity);
        context.startActivity(intent);
    }

}
