/*
 * Turns annotations on a holder class's static fields into reflective handles on a real class.
 * parseSignature reads a method or constructor name and its parameter types from a field's
 * NamedSignature or SignatureList annotation. bindStaticFields walks the holder's declared fields;
 * for each static field whose type is one of the handle classes, it builds the handle against the
 * real class and stores it in that field. ActivityThreadHolder calls bindStaticFieldsByName from a
 * static initializer, so its binding happens when the holder class is initialized.
 */
package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectHelper {

    /**
     * Returns the name and the parameter types. NamedSignature wins when both annotations are
     * present. With neither annotation it throws NoSuchMethodException carrying the field name,
     * and a class name that cannot be loaded throws ClassNotFoundException.
     */
    public static Pair<String, Class[]> parseSignature(Field field) throws ClassNotFoundException, NoSuchMethodException {
        String name;
        Class[] paramList;
        if (field.isAnnotationPresent(NamedSignature.class)) {
            NamedSignature signature = field.getAnnotation(NamedSignature.class);
            name = signature.name();
            paramList = signature.value();
        } else if (field.isAnnotationPresent(SignatureList.class)){
            SignatureList signatureList = field.getAnnotation(SignatureList.class);
            Signature[] signatures = signatureList.value();
            List<Class> classes = new ArrayList<>();
            // Entries are joined in order: an entry of type 0 with classes {int.class}, then one
            // of type 1 with strings {"java.lang.String"}, gives (int, String); an entry of any
            // other type adds nothing.
            for (int i = 0; i < signatures.length; i++) {
                Signature sign = signatures[i];
                // type 0: parameter types given as classes, type 1: given as class names
                if (sign.type() == 0) {
                    Class[] cs = sign.classes();
                    for (int i1 = 0; i1 < cs.length; i1++) {
                        classes.add(cs[i1]);
                    }
                } else if (sign.type() == 1) {
                    String[] ss = sign.strings();
                    for (int i1 = 0; i1 < ss.length; i1++) {
                        classes.add(Class.forName(ss[i1]));
                    }
                }
            }
            name = signatureList.name();
            paramList = classes.toArray(new Class[classes.size()]);
        } else {
            throw new NoSuchMethodException(field.getName());
        }
        return new Pair<>(name, paramList);
    }

    /**
     * 自动绑定 holder 类中的静态成员到一个实际的类
     * <p>
     * 支持的成员类型： MethodCaller、MethodInvoker、FieldGetter、FieldHolder、ConstructorHolder
     *
     * @param hodlerClass Class 持有所有对象的类
     * @param actualClass Class 一个实际存在的类
     */
    public static Class bindStaticFields(Class hodlerClass, Class actualClass) {
        Class holder = hodlerClass;
        Class value = actualClass;
        Field[] fields = holder.getDeclaredFields();
        // The do/while(false) only provides a block that break can leave when the holder declares
        // no fields.
        do {
            if (fields == null || fields.length == 0) {
                break;
            }
            for (Field field : fields) {
                Class ft = field.getType();
                // Instance fields are skipped, since the handle is stored with set(null, ...).
                if ((field.getModifiers() & Modifier.STATIC) != 0) {
                    try {
                        Object result = null;
                        // The type must match exactly; a subclass or any other type leaves the
                        // field untouched.
                        if (ft == MethodCaller.class) {
                            result = new MethodCaller<>(value, field);
                        } else if (ft == MethodInvoker.class) {
                            result = new MethodInvoker<>(value, field);
                        } else if (ft == FieldGetter.class) {
                            result = new FieldGetter<>(value, field);
                        } else if (ft == FieldHolder.class) {
                            result = new FieldHolder<>(value, field);
                        } else if (ft == ConstructorHolder.class) {
                            result = new ConstructorHolder<>(value, field);
                        }
                        if (result != null) {
                            field.setAccessible(true);
                            field.set(null, result);
                        }
                    } catch (Exception e) {
                        // A failure on one field leaves it unset and moves on to the next field.
                        continue;
                    }
                }
            }
        } while (false);
        // Returns the real class even if some fields failed to bind.
        return value;
    }

    /**
     * 按类名加载实际的类并绑定，失败时返回 null
     */
    public static Class bindStaticFieldsByName(Class holder, String actualClassName) {
        try {
            return bindStaticFields(holder, Class.forName(actualClassName));
        } catch (Exception e) {
            return null;
        }
    }

}
