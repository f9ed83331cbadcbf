package net.bravidor.base;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds an object's views through the ViewBinder that stands beside its class, or beside the
 * nearest superclass that has one, as "Class$$ViewBinder". ButterKnife.bind of the served
 * butterknife 8.2.1 looks for "Class_ViewBinder" and so finds none of them.
 */
public final class ViewBinders {
    private ViewBinders() {
    }

    @SuppressWarnings("unchecked")
    public static void bind(Object target, Object source, Finder finder) {
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            try {
                ((ViewBinder<Object>) Class.forName(cls.getName() + "$$ViewBinder").newInstance()).bind(finder, target, source);
                return;
            } catch (ClassNotFoundException e) {
                // no binder beside this class: try its superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to bind views of " + target.getClass().getName(), e);
            }
        }
    }
}
