/*
 * Builds one Spring annotation context, scanning package obvatia, the first time getBean is
 * called, and serves every later bean from it. Before the refresh it registers CollaboratorFiller,
 * which runs before each bean is initialised. It sets that bean's null instance fields whose type
 * lies in an obvatia package to the single matching bean, which is how fields such as
 * LogProcessJob's pdAbsLogProcessJob get filled.
 */
package obvatia.bl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.util.ReflectionUtils;

/**
 * Entry point of the callers: one Spring context scanning the package obvatia.
 */
public final class Main {

    /**
     * Stays null until the first getBean call, and is read and written only inside the
     * synchronized getBean.
     */
    private static AnnotationConfigApplicationContext context;

    private Main() {
    }

    public static synchronized <T> T getBean(Class<T> beanClass) {
        if (context == null) {
            AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
            // Must be registered before refresh so the filler is in place before any singleton is
            // created.
            ctx.addBeanFactoryPostProcessor(factory -> factory.addBeanPostProcessor(new CollaboratorFiller(factory)));
            ctx.scan("obvatia");
            ctx.refresh();
            // Assigned only after refresh succeeds, so if refresh throws, context stays null and
            // the next call builds it again.
            context = ctx;
        }
        return context.getBean(beanClass);
    }

    /**
     * Fills every null, non static field of a bean whose type is a bean type (the plain collaborator fields).
     */
    private static final class CollaboratorFiller implements BeanPostProcessor {

        private final ConfigurableListableBeanFactory factory;

        private CollaboratorFiller(ConfigurableListableBeanFactory factory) {
            this.factory = factory;
        }

        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
            // doWithFields also walks superclass fields, and the filter keeps only non-static,
            // non-primitive fields whose type name starts with "obvatia.".
            ReflectionUtils.doWithFields(bean.getClass(), field -> fill(bean, field),
                    field -> !Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                            && field.getType().getName().startsWith("obvatia."));
            return bean;
        }

        private void fill(Object bean, Field field) throws IllegalAccessException {
            ReflectionUtils.makeAccessible(field);
            // A field that already holds a value is left as it is.
            if (field.get(bean) == null) {
                ObjectProvider<?> provider = factory.getBeanProvider(field.getType());
                // getIfUnique gives null when there is no bean of the type or more than one, and
                // then the field stays null.
                Object collaborator = provider.getIfUnique();
                if (collaborator != null) {
                    field.set(bean, collaborator);
                }
            }
        }
    }
}
