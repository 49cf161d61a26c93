/*
 * Fetches the system messages for one phone number in the background and stores each one through
 * MessageManager. It then notifies a Handler with MESSAGE_TYPE_GET_MSG_FINISH.
 */
package hk.taldazo.facade.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.MessageItem;
import hk.taldazo.facade.data.MessageManager;
import hk.taldazo.facade.network.MoreConnector;

import java.util.List;

public class GetSystemMessageTask extends AsyncTask<Void, Void, String> {

    public static int MESSAGE_TYPE_GET_MSG_FINISH = 3;// 获取消息结束

    private static final String TAG = "GetSystemMessageTask";

    private final String telnumber;

    private final Handler handler;

    private final Context mContext;

    public GetSystemMessageTask(Context context, String telnumber, Handler handler) {
        this.mContext = context;
        this.telnumber = telnumber;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            ResponseResult responseResult = MoreConnector.getSystemMessage(mContext, telnumber);
            @SuppressWarnings("unchecked")
            List<MessageItem> msgList = (List<MessageItem>) responseResult.getResultData();
            if (msgList != null) {
                Log.i(TAG, msgList.toString());
                for (MessageItem msg : msgList) {
                    MessageManager.addMessageWithDateAsync(mContext, telnumber, 1, msg.getDateTime(), msg.getContent());
                }
                // Sent only when a list came back, even an empty one. On any failure the handler
                // receives nothing.
                handler.sendEmptyMessage(MESSAGE_TYPE_GET_MSG_FINISH);// 拉结束
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
