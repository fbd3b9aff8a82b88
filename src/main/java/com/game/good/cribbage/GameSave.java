/*
 * Saves and restores a game in progress by serializing one GameSaveData object to a private file.
 * saveData fills that object from Main's panel, engine, brain and settings and writes it. loadData
 * reads it back and copies it into the same live objects. existData only tests that a snapshot can
 * be deserialized, and deleteData removes the file. Each method reports failure by returning false
 * instead of throwing.
 */
package com.game.good.cribbage;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class GameSave {

	static final String FILENAME = "save";
	Main main;
	
	public GameSave(Main nMain)
	{
		main = nMain;
	}
	
	
	// check that a readable save file exists
	public boolean existData()
	{
		ObjectInputStream ois = null;
		try {
			// The whole object is read, so a file that exists but is corrupt or holds an
			// incompatible class also reports false.
			ois = new ObjectInputStream(main.context.openFileInput(FILENAME));
			GameSaveData data = (GameSaveData)ois.readObject();
		} catch (StreamCorruptedException e) {
			return false;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	
	// delete data
	public boolean deleteData()
	{
		return main.context.deleteFile(FILENAME);
	}
	

	// save game data to file
	public boolean saveData()
	{
		ObjectOutputStream oos = null;
		try {
			// The snapshot is built before the file is opened, so the object graph is complete
			// when writeObject serializes it.
			GameSaveData data = new GameSaveData();
			data.state = main.vPanel.state;
			data.aiLevel = main.settings.getAILevel();
			data.engine.saveData(main.engine);
			data.brain.saveData(main.brain.brain);
			data.panel.saveData(main.vPanel);

			// MODE_PRIVATE replaces any earlier save with this one.
			oos = new ObjectOutputStream(main.context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
			oos.writeObject(data);
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}


	// load game data from file
	public boolean loadData()
	{
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(main.context.openFileInput(FILENAME));
			GameSaveData data = (GameSaveData)ois.readObject();
			// The snapshot is applied only when it was saved at the current AI level; if the level
			// differs, nothing is copied, yet the method still returns true.
			if (main.settings.getAILevel() == data.aiLevel) {
				main.vPanel.state = data.state;
				data.engine.loadData(main.engine);
				data.brain.loadData(main.brain.brain);
				data.panel.loadData(main.vPanel);
			}
		} catch (StreamCorruptedException e) {
			return false;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (ClassNotFoundException e) {
			return false;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
}
