package unnamed;

import java.util.Vector;

public final class MediaInfo extends AbstractTable {
	
	public String title = "";
	public String description = "";
	Vector entries = new Vector();
	Vector attributes = new Vector();
	
	public final String findDisplayName(int x, int y) {
		for (int i = 0; i < entries.size(); i++) {
			final ConfigData te = (ConfigData) entries.elementAt(i);
			if (te.count == x && te.index == y) {
				return te.name;
			}
		}
		return null;
	}
	
}
