/*
 * Write-back cache in front of SharedPreferences: each key maps to one typed entry, boolean, long
 * or String, with a state. Puts change only memory and mark the entry update; gets return a cached
 * value of the requested type or load it from prefs and cache it as read; commit writes pending
 * changes in one synchronous commit. Subclasses supply the preferences, and a null result makes
 * gets return the default. Public methods synchronize on the instance, which guards the map.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPropertyStorage
{
	/**
	 * applyEntry turns update into read and delete into invalidate; gets return the default for
	 * delete and invalidate entries without reading prefs.
	 */
	protected enum DataState
	{
		read, update, delete, invalidate
	}

	protected static abstract class StorageEntry
	{
		public DataState state;

		public abstract void writeToEditor(SharedPreferences.Editor editor, String name);

		public void removeFromEditor(SharedPreferences.Editor editor, String name)
		{
			editor.remove(name);
		}
	}

	protected static class BooleanEntry extends StorageEntry
	{
		public boolean value;

		@Override
		public void writeToEditor(SharedPreferences.Editor editor, String name)
		{
			editor.putBoolean(name, value);
		}

		public void readFromPrefs(SharedPreferences prefs, String name, boolean def)
		{
			value = prefs.getBoolean(name, def);
		}
	}

	protected static class LongEntry extends StorageEntry
	{
		public long value;

		@Override
		public void writeToEditor(SharedPreferences.Editor editor, String name)
		{
			editor.putLong(name, value);
		}

		public void readFromPrefs(SharedPreferences prefs, String name, long def)
		{
			value = prefs.getLong(name, def);
		}
	}

	protected static class StringEntry extends StorageEntry
	{
		public String value;

		@Override
		public void writeToEditor(SharedPreferences.Editor editor, String name)
		{
			editor.putString(name, value);
		}

		public void readFromPrefs(SharedPreferences prefs, String name, String def)
		{
			value = prefs.getString(name, def);
		}
	}

	/**
	 * One entry per name whatever its type, so a put of another type replaces the entry.
	 */
	protected HashMap<String, StorageEntry> entries;

	public AbsPropertyStorage()
	{
		entries = new HashMap<>();
	}

	protected abstract SharedPreferences getPreferences(Context context);

	/**
	 * A cached BooleanEntry answers directly. An entry of another type that is still pending
	 * update is first written with apply so prefs hold it, then dropped, and the key is reloaded
	 * as a boolean; one in read state is simply reloaded and replaced.
	 */
	public synchronized boolean getBoolean(Context context, String name, boolean def)
	{
		StorageEntry e = entries.get(name);
		if(e != null)
		{
			switch(e.state)
			{
				case update:
				case read:
					// load from entry.
					if(e instanceof BooleanEntry)
					{
						return ((BooleanEntry)e).value;
					}
					else if(e.state == DataState.update)
					{
						// prefs value is different from memory value.
						SharedPreferences prefs = getPreferences(context);
						if(prefs != null)
						{
							SharedPreferences.Editor editor = prefs.edit();
							if(editor != null)
							{
								applyEntry(editor, name, e);
								editor.apply();
								entries.remove(name);
							}
						}
					}
					return loadBoolean(context, name, def);
				default:
					break;
			}
		}
		else
		{
			// load from prefs
			return loadBoolean(context, name, def);
		}
		// Reached only for delete or invalidate entries.
		return def;
	}

	/**
	 * Same flow as getBoolean, for long values.
	 */
	public synchronized long getLong(Context context, String name, long def)
	{
		StorageEntry e = entries.get(name);
		if(e != null)
		{
			switch(e.state)
			{
				case update:
				case read:
					// load from entry.
					if(e instanceof LongEntry)
					{
						return ((LongEntry)e).value;
					}
					else if(e.state == DataState.update)
					{
						// prefs value is different from memory value.
						SharedPreferences prefs = getPreferences(context);
						if(prefs != null)
						{
							SharedPreferences.Editor editor = prefs.edit();
							if(editor != null)
							{
								applyEntry(editor, name, e);
								editor.apply();
								entries.remove(name);
							}
						}
					}
					return loadLong(context, name, def);
				default:
					break;
			}
		}
		else
		{
			// load from prefs
			return loadLong(context, name, def);
		}
		return def;
	}

	/**
	 * Same flow as getBoolean, for String values; a cached null string is returned as null, not
	 * def.
	 */
	public synchronized String getString(Context context, String name, String def)
	{
		StorageEntry e = entries.get(name);
		if(e != null)
		{
			switch(e.state)
			{
				case update:
				case read:
					// load from entry.
					if(e instanceof StringEntry)
					{
						return ((StringEntry)e).value;
					}
					else if(e.state == DataState.update)
					{
						// prefs value is different from memory value.
						SharedPreferences prefs = getPreferences(context);
						if(prefs != null)
						{
							SharedPreferences.Editor editor = prefs.edit();
							if(editor != null)
							{
								applyEntry(editor, name, e);
								editor.apply();
								entries.remove(name);
							}
						}
					}
					return loadString(context, name, def);
				default:
					break;
			}
		}
		else
		{
			// load from prefs
			return loadString(context, name, def);
		}
		return def;
	}

	/**
	 * Replacing an entry of another type drops its pending value unwritten: putString k followed
	 * by putBoolean k leaves only the boolean for commit. An entry marked delete becomes update,
	 * which cancels the removal. The context is unused.
	 */
	public synchronized void putBoolean(Context context, String name, boolean value)
	{
		StorageEntry e = entries.get(name);
		if(!(e instanceof BooleanEntry))
		{
			e = new BooleanEntry();
			entries.put(name, e);
		}
		((BooleanEntry)e).value = value;
		e.state = DataState.update;
	}

	public synchronized void putLong(Context context, String name, long value)
	{
		StorageEntry e = entries.get(name);
		if(!(e instanceof LongEntry))
		{
			e = new LongEntry();
			entries.put(name, e);
		}
		((LongEntry)e).value = value;
		e.state = DataState.update;
	}

	public synchronized void putString(Context context, String name, String value)
	{
		StorageEntry e = entries.get(name);
		if(!(e instanceof StringEntry))
		{
			e = new StringEntry();
			entries.put(name, e);
		}
		((StringEntry)e).value = value;
		e.state = DataState.update;
	}

	// helpers

	protected boolean loadBoolean(Context context, String name, boolean def)
	{
		// Reads with def as the fallback and caches the outcome as read, so for an absent key def
		// itself is cached: getBoolean k with true caches true, and a later call with false
		// returns that true.
		SharedPreferences prefs = getPreferences(context);
		if(prefs != null)
		{
			BooleanEntry e = new BooleanEntry();
			e.readFromPrefs(prefs, name, def);
			e.state = DataState.read;
			entries.put(name, e);
			return e.value;
		}
		return def;
	}

	protected long loadLong(Context context, String name, long def)
	{
		SharedPreferences prefs = getPreferences(context);
		if(prefs != null)
		{
			LongEntry e = new LongEntry();
			e.readFromPrefs(prefs, name, def);
			e.state = DataState.read;
			entries.put(name, e);
			return e.value;
		}
		return def;
	}

	protected String loadString(Context context, String name, String def)
	{
		SharedPreferences prefs = getPreferences(context);
		if(prefs != null)
		{
			StringEntry e = new StringEntry();
			e.readFromPrefs(prefs, name, def);
			e.state = DataState.read;
			entries.put(name, e);
			return e.value;
		}
		return def;
	}

	/**
	 * Entries stay in the map after commit; applyEntry leaves read and invalidate entries out, so
	 * a second commit writes nothing new. A null context or null preferences skips the write.
	 */
	public synchronized void commit(Context context)
	{
		if(context == null) return;

		SharedPreferences prefs = getPreferences(context);
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				for(Map.Entry<String, StorageEntry> item : entries.entrySet())
				{
					applyEntry(editor, item.getKey(), item.getValue());
				}
				editor.commit();
			}
		}
	}

	protected void applyEntry(SharedPreferences.Editor editor, String name, StorageEntry entry)
	{
		// Example: an update entry is written and becomes read, so it is not written again; read
		// and invalidate states change nothing.
		switch(entry.state)
		{
			case delete:
				entry.removeFromEditor(editor, name);
				entry.state = DataState.invalidate;
				break;
			case update:
				entry.writeToEditor(editor, name);
				entry.state = DataState.read;
				break;
		}
	}
}
