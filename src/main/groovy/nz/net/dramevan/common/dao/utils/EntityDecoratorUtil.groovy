/*
 * Copies same-named property values from a form bean onto an entity bean through Groovy metaclass
 * lookups, so no field-by-field mapping has to be written.
 */
package nz.net.dramevan.common.dao.utils

import groovy.transform.CompileStatic
import nz.net.dramevan.common.dao.bean.BaseBean
import nz.net.dramevan.common.dao.bean.BaseFormBean

@CompileStatic
class EntityDecoratorUtil {
    private EntityDecoratorUtil() {}

    // Copies every property of the target that the source also has, skipping metaClass and class
    static <T extends BaseBean, S extends BaseFormBean> void decorate(T target, S source) {
        // Iterates the target's properties, so properties only the source has are ignored; a null
        // value on the source still overwrites the target's value.
        target.metaClass.properties.each { MetaProperty metaProperty ->
            if(!['metaClass','class'].contains(metaProperty.name) && source.metaClass.hasProperty(source, metaProperty.name))
            { metaProperty.setProperty(target, source.metaClass.getProperty(source, metaProperty.name)) }
        }
    }
}
