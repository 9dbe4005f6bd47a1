/*
 * Checks how the application starts under the test runner and parses JSON. The default locale and
 * the resource configuration must both be Arabic. Koin's root scope must serve the repository and
 * build every registered ViewModel type. A second test parses a nested JSON document through the
 * JSON adapter and checks the Kotlin value that each JSON type maps to.
 */
package com.symeza.eom

import android.util.JsonReader
import app.json.adapter.JsonAdapterFour
import com.symeza.eom.application.AppController
import com.symeza.eom.data.repo.MobileRepo
import com.symeza.eom.ui.about_school_fragment.view_model.AboutSchoolViewModel
import com.symeza.eom.ui.login_activity.view_model.LoginViewModel
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import java.io.StringReader
import java.util.Locale

@RunWith(AppTestRunner::class)
class AppStartTest {
    /**
     * Koin's context is global, so it is stopped after each test; the next application start can
     * then register its modules again.
     */
    @After fun stop() = stopKoin()

    @Test
    fun appStartsInArabicAndKoinHandsOutRepoAndViewModels() {
        val app = RuntimeEnvironment.getApplication() as AppController
        assertEquals("ar", Locale.getDefault().language)
        assertEquals("ar", app.resources.configuration.locales[0].language)
        val koin = KoinContextHandler.get()
        assertNotNull(koin.get<MobileRepo>())
        // Reads Koin's internal root-scope definitions to list the registered types. The exact
        // count of 23 ViewModels fails as soon as a definition is added or removed.
        val definitions = koin._scopeRegistry._rootScopeDefinition!!.definitions
        val viewModels = definitions.map { it.primaryType }.filter { androidx.lifecycle.ViewModel::class.java.isAssignableFrom(it.java) }
        assertTrue(viewModels.containsAll(listOf(SplashViewModel::class, LoginViewModel::class, AboutSchoolViewModel::class)))
        assertEquals(23, viewModels.size)
        // Resolving each type by class proves that every ViewModel definition can actually be
        // built, not just declared.
        for (type in viewModels) assertTrue(type.isInstance(koin.get<Any>(type, null, null)))
    }

    @Test
    fun jsonAdapterReadsNestedValues() {
        val json = """{"a":[1,"two",true,null,{"b":2.5}],"s":"x","n":-3,"t":false,"z":null}"""
        val value = JsonAdapterFour.getInstance().readValue(JsonReader(StringReader(json))) as Map<*, *>
        // Integers come back as Long and decimals as Double, and a JSON null inside an array stays
        // as a null element.
        assertEquals(listOf(1L, "two", true, null, mapOf("b" to 2.5)), value["a"])
        assertEquals("x", value["s"])
        assertEquals(-3L, value["n"])
        assertEquals(false, value["t"])
        // A null member is kept as a key mapped to null rather than dropped.
        assertTrue(value.containsKey("z") && value["z"] == null)
    }
}
