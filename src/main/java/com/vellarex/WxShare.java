/*
 * Sends a web page link to WeChat, either to a chat or to Moments depending on the type given to
 * the constructor. Both share overloads forward to toShare. On each call toShare creates and
 * registers the WeChat API and builds a media message with an 80x80 PNG thumbnail of the app icon.
 * It then sends the message. When WeChat is not installed it only shows a toast and sends nothing.
 */
package com.vellarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 *
 */
public class WxShare {
    private Context context;
    private IWXAPI weixinAPI;
    private int type;

    public WxShare(Context context,int type) {
        super();
        this.context = context;
        this.type=type;
    }

    public void toShare(String description, String webpageUrl, String title){
        // The API object is created and registered again on every share, so no setup call is
        // needed before sharing.
        weixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",true);
        weixinAPI.registerApp("YOUR_WX_APP_ID");
        if(weixinAPI.isWXAppInstalled()){
            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
            //设置分享的路径
            localWXWebpageObject.webpageUrl = webpageUrl;
            //创建微信媒体消息
            WXMediaMessage msg = new WXMediaMessage(localWXWebpageObject);
            //设置描述
            msg.description = description;
            // For type 0 (chat) the title is the given title, or the app name when it is null. For
            // any other type the description becomes the title and the title argument is ignored.
            // For example, type 1 with share("desc", url, "T") sends title "desc".
            if (type==0){
                if (title==null){
                    msg.title="优点赚";
                }else{
                    msg.title=title;
                }
            }else{
                msg.title = description;

            }

            //设置小图标
            Bitmap localBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            //进行缩放
            Bitmap thumbBmp = Bitmap.createScaledBitmap(localBitmap, 80, 80, true);
            //回收localBitmap
            localBitmap.recycle();
            //转换为微信可识别的byte数组
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            // The thumbnail is encoded as PNG into thumbData. PNG is lossless, so the quality
            // value of 100 has no effect.
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
            msg.thumbData = localByteArrayOutputStream.toByteArray();
            //创建微信请求
            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
            //生成请求标记
            localReq.transaction = buildTransaction(null);
            localReq.message = msg;
            //type为0时分享到会话，否则分享到朋友圈
            if (type==0){
                localReq.scene = SendMessageToWX.Req.WXSceneSession;

            }else{
                localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            //发送微信请求
            weixinAPI.sendReq(localReq);

        }else{
            ToastUtil.showToast(context,"未安装微信客户端");
        }
    }

    public void share(String description, String url){
        toShare(description, url, null);
    }

    public void share(String description, String url,String title){
        toShare(description, url, title);
    }

    //设置请求标记
    private String buildTransaction(String prefix){
        // The only caller passes null, so the transaction is just the current millisecond count; a
        // prefix such as "web" would be followed directly by that count.
        if (prefix == null){
            //设置当前时间毫秒数
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }
}
