/*
 * Timer task whose every run sends a usage stats report.
 */
package unnamed;

import java.util.TimerTask;

final class UsageReportTask extends TimerTask {

	public final void run() {
		StatsReporter.sendReport();
	}

}
