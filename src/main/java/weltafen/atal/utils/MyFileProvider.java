/*
 * Subclass of androidx FileProvider that adds nothing; all behaviour is inherited.
 */
package weltafen.atal.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
