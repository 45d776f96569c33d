package com.selrono.ochentayocho.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the answer of one API request into calls of a BaseCallBack on the main thread: onBegin,
 * then onSuccess (code 1000) or onFail (any other code, or no usable answer), then onEnd.
 */
public class NetWorkCallBack implements Callback {

    public interface BaseCallBack {
        void onBegin();

        void onEnd();

        void onSuccess(NetWordResult result);

        void onFail(NetWordResult result, String msg);
    }

    public static final int CODE_SUCCESS = 1000;
    /** Code of the result handed to onFail when the server gave no usable answer. */
    public static final int CODE_NO_ANSWER = -1;

    private final BaseCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NetWorkCallBack(BaseCallBack callBack) {
        this.callBack = callBack;
    }

    /** Called by the API client just before it sends the request. */
    public void begin() {
        handler.post(callBack::onBegin);
    }

    /** Ends the request with a failure that has no answer from the server. */
    public void fail(String msg) {
        NetWordResult result = new NetWordResult();
        result.setCode(CODE_NO_ANSWER);
        result.setMsg(msg);
        finish(result);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail("网络连接失败");
    }

    @Override
    public void onResponse(Call call, Response response) {
        NetWordResult result = new NetWordResult();
        try (ResponseBody body = response.body()) {
            JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
            result.setCode(json.get("code").getAsInt());
            JsonElement msg = json.get("msg");
            result.setMsg(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            JsonElement data = json.get("data");
            result.setData(data == null || data.isJsonNull() ? "" : data.toString());
        } catch (IOException | RuntimeException e) {
            fail("数据解析失败");
            return;
        }
        finish(result);
    }

    private void finish(NetWordResult result) {
        handler.post(() -> {
            if (result.getCode() == CODE_SUCCESS) {
                callBack.onSuccess(result);
            } else {
                callBack.onFail(result, result.getMsg());
            }
            callBack.onEnd();
        });
    }
}
