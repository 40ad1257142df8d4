package co.telnofen.bxsdkdemo.ui.main;

import android.support.v4.content.FileProvider;

/**
 * Access 7.0 fileProvider
 */
public class UpdateFileProvider extends FileProvider {
}
