package com.obbero.fastorder;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with Apache HttpClient (httpclient, httpmime) loaded whole from the test classpath, where pom.xml lists
 * it before android-all: android-all holds a few org.apache.http classes of its own (the SSL socket factory among
 * them) that would otherwise be mixed in, and then DefaultHttpClient cannot open https URLs.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under org.apache.http. come from the ordinary class loader, not Robolectric's
		// instrumenting one, so the HttpClient on the test classpath is used whole.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
