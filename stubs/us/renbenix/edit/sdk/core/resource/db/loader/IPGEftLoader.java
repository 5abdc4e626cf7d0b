// Stand-in for the editing SDK's effect database loader interface, written from the first commit's
// callers (the three loaders) only.
package us.renbenix.edit.sdk.core.resource.db.loader;

import android.content.ContentValues;

import java.util.List;

public interface IPGEftLoader {

    Object load(ContentValues query);

    List loadList(ContentValues query);
}
