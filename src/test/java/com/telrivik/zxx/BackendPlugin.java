package com.telrivik.zxx;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import com.telrivik.server.Backend;

/** Starts the backend replacement before the application (and so INFO) loads in a test's sandbox. */
public class BackendPlugin implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		Backend.shared();
	}
}
