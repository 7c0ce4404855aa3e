package com.galtenor.lbsdk.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galtenor.lbsdk.reflect.android.app.ActivityThreadHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectHelperTest {

    static class Target {
        private final String name;

        private Target(String name) {
            this.name = name;
        }

        private static String join(String a, Integer b) {
            return a + b;
        }

        private static String fail() {
            throw new IllegalStateException();
        }
    }

    static class Holder {
        @NamedSignature(name = "join", value = {String.class, Integer.class})
        static MethodInvoker<String> join;

        @SignatureList(name = "join", value = {
                @Signature(type = 1, strings = {"java.lang.String"}),
                @Signature(type = 0, classes = {Integer.class})})
        static MethodInvoker<String> joinByNames;

        @NamedSignature(name = "fail", value = {})
        static MethodInvoker<String> fail;

        @NamedSignature(name = "join", value = {String.class})
        static MethodCaller<String> missing;

        @FieldName(name = "name")
        static FieldGetter<String> name;

        @NamedSignature(name = "", value = {String.class})
        static ConstructorHolder<Target> constructor;

        static MethodInvoker<String> unannotated;
    }

    @Test
    public void bindsAnnotatedStaticFieldsToAClass() {
        assertSame(Target.class, ReflectHelper.bindStaticFields(Holder.class, Target.class));
        assertEquals("a1", Holder.join.call(null, "a", 1));
        assertEquals("b2", Holder.joinByNames.call(null, "b", 2));
        assertNull(Holder.fail.call(null));
        assertEquals("x", Holder.name.getValue(new Target("x")));
        assertNotNull(Holder.constructor);
        // fields that do not match are skipped
        assertNull(Holder.missing);
        assertNull(Holder.unannotated);
        assertNull(ReflectHelper.bindStaticFieldsByName(Holder.class, "no.such.Class"));
    }

    @Test
    public void findsTheProcessActivityThread() {
        Object thread = ActivityThreadHolder.getActivityThread();
        assertEquals("android.app.ActivityThread", thread.getClass().getName());
        Object bound = ActivityThreadHolder.boundApplication.getValue(thread);
        assertEquals("android.app.ActivityThread$AppBindData", bound.getClass().getName());
        assertNotNull(ActivityThreadHolder.AppBindDataHolder.appBindDataClass);
    }
}
