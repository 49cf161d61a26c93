package hk.taldazo.common.data;

import android.net.Uri;

import java.util.List;

/**
 * Gives a content provider its schema parts, its database version and the adapter of each URI.
 */
public interface IDataAdapterFactory {

	/** Throws IllegalArgumentException for a URI no adapter serves. */
	DataAdapter getDataAdapter(Uri uri);

	String getAuthority();

	List<IDatabaseCreator> getDatabaseCreator();

	int getDataBaseVersion();
}
