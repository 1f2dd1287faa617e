/* Stand-in of the host program (see README): the host's file dialogs. */
package nova.io;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import nova.visual.NVFrame;

public class FileDialogs {
	/** Asks for a file with the given extension (".csv"); null when cancelled. */
	public static File openFile(String extension, Component parent, String title, String name) {
		JFileChooser chooser = new JFileChooser(parent instanceof NVFrame
				? ((NVFrame) parent).getWorkingDirectory() : null);
		chooser.setDialogTitle(title);
		chooser.setFileFilter(new FileNameExtensionFilter(extension + " files", extension.substring(1)));
		if (name != null && name.length() > 0)
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
