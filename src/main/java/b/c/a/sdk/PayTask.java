/*
 * Holds the fields of one payment request and, when run, passes them to IFoxMsdk.userPay with
 * SdkHolder.activity. GameWebView.onPay builds it and posts it to that activity's UI thread.
 */
package b.c.a.sdk;

import com.icefox.sdk.m.IFoxMsdk;

import java.util.HashMap;

public final class PayTask implements Runnable{

    public final String money;
    public final String orderNo;
    public final String orderName;
    public final String orderExt;
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String serverId;
    public final String serverName;

    /**
     * Values are stored without checks; GameWebView.onPay supplies "" in place of any absent query
     * parameter.
     */
    public PayTask(String money, String orderNo, String orderName, String orderExt, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.money = money;
        this.orderNo = orderNo;
        this.orderName = orderName;
        this.orderExt = orderExt;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public void run() {
        // Each field goes under its own snake_case key; for example, orderNo is stored under
        // order_no.
        HashMap<String,String> params = new HashMap<>();
        params.put("money",money);
        params.put("order_no",orderNo);
        params.put("order_name",orderName);
        params.put("order_ext",orderExt);
        params.put("role_id",roleId);
        params.put("role_name",roleName);
        params.put("role_level",roleLevel);
        params.put("server_id",serverId);
        params.put("server_name",serverName);
        IFoxMsdk.getInstance().userPay(SdkHolder.activity,params);
    }
}
