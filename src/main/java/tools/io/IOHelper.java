/*
 * Queues every file with a png, jpg or jpeg extension in one asset directory onto a libGDX
 * AssetManager as a Texture, reading the directory as an internal path on Android and under
 * "./bin/" elsewhere.
 */
package tools.io;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class IOHelper
{
	public static void loadAllTextures(AssetManager manager, String path)
	{
		FileHandle dir;
		if (Gdx.app.getType() == Application.ApplicationType.Android)
			dir = Gdx.files.internal(path);
		else
			dir = Gdx.files.internal("./bin/" + path);

		for(FileHandle entry: dir.list())
		{
			String ext = entry.extension();

			boolean isTexture = false;
			// The extension match is case-sensitive, so "PNG" is skipped.
			if(ext.equals("png")) isTexture = true;
			if(ext.equals("jpg")) isTexture = true;
			if(ext.equals("jpeg")) isTexture = true;

			if(isTexture)
			{
				// The asset key uses the bare path without the "./bin/" prefix.
				manager.load(path + "/" + entry.name(), Texture.class);
			}
		}
	}
}
