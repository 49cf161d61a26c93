/*
 * Resolves a DataAdapter for a content URI by asking each registered database creator in list
 * order, and derives one database version by summing the versions of every creator.
 */
package hk.taldazo.common.data;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapterFactoryBase implements IDataAdapterFactory {
	protected final List<IDatabaseCreator> mListDBCreator = new ArrayList<IDatabaseCreator>();

	public DataAdapterFactoryBase(CloudContentProviderBase contentProvider) {
	}
	
	public DataAdapter getDataAdapter(Uri uri){
		for(IDatabaseCreator dc : mListDBCreator){
			DataAdapter ad = dc.getDataAdapter(uri);
			if(ad != null) return ad;
		}
		// Reached when no creator recognises the URI, including when the list is empty.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
	
	public List<IDatabaseCreator> getDatabaseCreator(){
		return mListDBCreator;
	}
	
	public int getDataBaseVersion(){
		// For example, creators reporting 2 and 3 give 5, and an empty list gives 0.
		int v=0;
		for(IDatabaseCreator dc : mListDBCreator){
			v+=dc.getDBVersion();
		}
		Log.v("DataAdapterFactoryBase", "version="+v);
		return v;
	}
}
