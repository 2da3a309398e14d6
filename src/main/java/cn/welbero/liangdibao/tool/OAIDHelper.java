/*
 * Obtains the device OAID through the identifier SDK and passes it on to a callback. getDeviceIds
 * starts the SDK with this object as its listener. The SDK then reports back through OnSupport,
 * which reads the OAID from the supplier and hands it to the callback given at construction.
 */
package cn.welbero.liangdibao.tool;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDHelper implements IIdentifierListener {
   // 用来接收OAID的回调接口
   public interface OAIDCallback {
      void onOaidReceived(@NonNull String oaid);
   }

   // 用来接收OAID的回调
   private OAIDCallback _listener;

   public OAIDHelper(OAIDCallback listener) {
      _listener = listener;
   }

   private int CallFromReflect(Context context) {
      return MdidSdkHelper.InitSdk(context, true, this);
   }

   @Override
   public void OnSupport(boolean isSupport, IdSupplier _supplier) {
      // A null supplier ends the call here, so the callback is not called for that report.
      if(_supplier == null) {
         return ;
      }
      String oaid = _supplier.getOAID();
      // Without a listener, the OAID is read and then dropped.
      if(_listener != null) {
         _listener.onOaidReceived(oaid);
      }
   }

   public void getDeviceIds(Context context) {
      long startTime = System.currentTimeMillis();

      int errCode = CallFromReflect(context);

      long endTime = System.currentTimeMillis();
   }
}
