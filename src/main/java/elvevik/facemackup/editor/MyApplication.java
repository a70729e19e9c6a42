/*
 * Initializes app-wide code once per process, before any activity: AppInitializer first, then
 * starts the AppServices instance.
 */
package elvevik.facemackup.editor;

import android.app.Application;

import unnamed.AppInitializer;
import unnamed.AppServices;

public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        AppInitializer.initialize(this);
        AppServices.getInstance(this).start();
    }
}
