/*
 * Reads debug options from a settings Bundle, optionally launches gdbserver through a shell so it
 * attaches to this process, and then optionally polls the kernel's tracer field once a second
 * until a debugger shows up. handleDebugSettings is the entry point. Starting gdbserver changes
 * the default wait from none to 20 polls.
 */
package com.unity3d.player;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class NativeDebugSetup
{
	private static final class DebuggerState
	{
		public static final int	UNKNOWN	= 1;
		public static final int	ATTACHED	= 2;
		public static final int	DETACHED	= 3;
	}

	public static final void handleDebugSettings(ApplicationInfo appInfo, Bundle settings)
	{
		// if no settings there is nothing to do.
		if (settings == null)
		{
			return;
		}

		boolean debuggerAttached = false;

		// step 1: Attach gdbserver if enabled
		if (settings.getString("gdbserver") != null)
		{

			String gdbserver_comm = settings.getString("gdbserver_comm");

			if (gdbserver_comm == null)
			{
				gdbserver_comm = "+debug-socket";
			}

			setupGDBServer(appInfo, gdbserver_comm);
			debuggerAttached = true;
		}

		// step 2: Check if we wait for a debugger being attached.
		int wait_for_debugger = settings.getInt("wait_for_debugger", debuggerAttached? 20 : -1);

		if (wait_for_debugger >= 0)
		{
			waitForDebugger(wait_for_debugger);
		}
	}

	private static final void setupGDBServer(ApplicationInfo appInfo, String comm)
	{
		try
		{
			// umask 000 lets files created under the shell keep full permissions, and the current
			// pid tells gdbserver which process to attach to.
			String cmd = String.format("umask 000; %s/gdbserver %s --attach %d", appInfo.nativeLibraryDir, comm, android.os.Process.myPid());
			String cwd = appInfo.dataDir;

			String[] exec = new String[]{"sh", "-c", cmd};

			Log.Log(android.util.Log.INFO, "Starting gdbserver: " + cmd);

			Log.Log(android.util.Log.INFO, "Working dir: " + cwd);

			// The shell is started but not waited on, so gdbserver runs in the background; launch
			// failures land in the catch below and are only logged.
			Process result = Runtime.getRuntime().exec(exec, null, new File(cwd));

			Log.Log(android.util.Log.INFO, "Started gdbserver: " + result.toString());

		}
		catch (Exception e)
		{
			Log.Log(android.util.Log.ERROR, "Failed to start gdbserver: " + e.toString());
		}
	}

	private static int getDebuggerState()
	{

		try (BufferedReader	reader = new BufferedReader(new FileReader("/proc/self/status")))
		{
			String 	line;

			while((line = reader.readLine()) != null)
			{
				final String[] tokens = line.split("\\s+");

				// A TracerPid above zero means some process is tracing us; a value that does not
				// parse as a number falls to the catch and yields UNKNOWN.
				if (tokens.length > 1 && tokens[0].equals("TracerPid:"))
				{
					int pid = Integer.parseInt(tokens[1]);

					if (pid > 0)
					{
						return DebuggerState.ATTACHED;
					}
					else
					{
						return DebuggerState.DETACHED;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.Log(android.util.Log.ERROR, "Failed to get debugger state: " + e.toString());
		}

		// Reached when the status file has no TracerPid line or reading it failed.
		return DebuggerState.UNKNOWN;
	}

	private static final void waitForDebugger(int time)
	{
		int state = DebuggerState.UNKNOWN;

		for (int i = 0; i < time; ++i)
		{
			Log.Log(android.util.Log.INFO, String.format("time to attach debugger (%d)", time > 0 ? time-i : 0));

			state = getDebuggerState();

			// Polling continues only while DETACHED, so an attached debugger or an unreadable
			// state ends the wait at once; otherwise each round sleeps one second, and an
			// interrupt merely cuts that sleep short.
			if (state != DebuggerState.DETACHED)
			{
				break;
			}
			else
			{
				try
				{
					Thread.sleep(1000);
				}
				catch( InterruptedException e)
				{
				}
			}
		}

		if (state == DebuggerState.UNKNOWN)
		{
			Log.Log(android.util.Log.ERROR, "failed to get debugger state");
		}
	}
}
