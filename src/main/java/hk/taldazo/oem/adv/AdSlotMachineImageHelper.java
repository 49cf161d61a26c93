/*
 * Builds the ordered picture list for the slot machine from the ads stored for the INDEX_TIGER
 * slot. Each ad's picture is scaled to a square of the given width, and a scaled default drawable
 * fills in for any picture that is missing or can't be decoded. Each ad's name must be its 1-based
 * position. loadSuecss reports afterwards whether every position got its own picture.
 */
package hk.taldazo.oem.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.FileUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.oem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdSlotMachineImageHelper {
	
	private static final String TAG = "AdSlotMachineImageHelper";
	
	private final Context context;
	private boolean loadSuecss;
	

	public AdSlotMachineImageHelper(Context context) {
		this.context = context;
	}

	public ArrayList<Bitmap> getBitmapList(int with)
	{
		Bitmap bitMapDefault;
		bitMapDefault = BitmapFactory.decodeResource(context.getResources(),
               R.drawable.slotmachine_taldazo);
		
		Bitmap bitMapDefaultTmp ;
		
		// The scaled default is made once and reused for every failed slot, so the list may hold
		// the same Bitmap object several times.
		bitMapDefaultTmp= Bitmap.createScaledBitmap(bitMapDefault, with, with, true);
		
		loadSuecss = true;
		
		List<AdDetailData> list = AdvDownloadManager.getAdDataList(context,
				String.valueOf(AdMediaHelper.INDEX_TIGER), true);
		
		ArrayList<Bitmap> bmapList = new ArrayList<Bitmap>();
		
		if (null == list || 0 == list.size()) {
			
			loadSuecss = false;
			bmapList = null;
	
		}else
		{
			Log.e(TAG, "sizesize-->"+list.size());
			
			HashMap<Integer, Bitmap> hashMap = new HashMap<Integer, Bitmap>();
			
			for(int i=0;i<list.size();i++)
			{				
				String path = list.get(i).getImageFileName();
				if (path != null) {
					path = path.trim();
				}
				String strName = list.get(i).getName();
				int intName = 0;
				
				try {
					// Any ad name that is not an integer aborts the whole load with null, even if
					// other ads are fine.
					intName = Integer.parseInt(strName);
				} catch (Exception e) {
					Log.e(TAG, "adv number error-->"+strName);
					return null;
				}
				
				Log.i(TAG, "adv number errorsss-->list.get(i).getName()"+list.get(i).getName()+"xxx"+path);
				if (null != path) {

					File file = new File(path);
					if (file.exists()) {
						Bitmap bitmap= BitmapFactory.decodeFile(path);
						if (bitmap!=null)
						{
							bitmap= Bitmap.createScaledBitmap(bitmap, with, with, true);
						}
						else
						{
							// 图片无法解码时删除文件,使用默认图
							FileUtils.deleteFile(path);
							loadSuecss = false;
							bitmap = bitMapDefaultTmp;
						}
						
						if (bitmap!=null)
						{
							
							hashMap.put(intName, bitmap);
						}
						else
						{
							loadSuecss = false;
							hashMap.put(intName, bitMapDefaultTmp);
						}

					}else
					{
						loadSuecss = false;
						hashMap.put(intName, bitMapDefaultTmp);
					}
				}else
				{
					loadSuecss = false;
					hashMap.put(intName, bitMapDefaultTmp);
				}
				
			}
			
			// Positions are read as map keys 1 to n, where n is the ad count. Names "2", "1", "3"
			// give pictures in order 1, 2, 3. Names "1" and "5" give picture 1 plus the default in
			// the second place, and ad 5 is left out.
			for (int i=0;i<list.size();i++)
			{
				Bitmap bitmap = hashMap.get(i+1);
				if (bitmap !=null)
				{
					bmapList.add(bitmap);
				}
				else
				{
					loadSuecss = false;
					bmapList.add(bitMapDefaultTmp);
				}
			}
			
			// The unscaled default is recycled only when scaling made a new Bitmap.
			// createScaledBitmap may return the same object when the size already matches, and
			// that object is still used in the list.
			if (bitMapDefault != bitMapDefaultTmp)
				recycleBitmap(bitMapDefault);
			
			if (null == bmapList)
			{
				return null;
			}
			
			// A single ad yields null, so callers get a list only with at least two pictures.
			if (bmapList.size()<=1)
			{
				return null;
			}
	
		}
		
		return bmapList;
	}
	
	private void recycleBitmap(Bitmap bitmap)
	{
		if ((bitmap != null) && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public boolean isLoadSuecss() {
		return loadSuecss;
	}

	public void setLoadSuecss(boolean loadSuecss) {
		this.loadSuecss = loadSuecss;
	}

}
