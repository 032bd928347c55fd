/*
 * Copies every target property whose name the source form bean also has, reading each value from
 * the source and writing it onto the entity through Groovy metaclasses.
 */
package nz.net.dramevan.common.dao.helper

import groovy.transform.CompileStatic
import nz.net.dramevan.common.dao.bean.BaseFormBean
import nz.net.dramevan.common.model.BaseEntityBean

/**
 * Copies the values of properties that the source form bean shares with the target entity.
 */
@CompileStatic
class EntityDecorator {

    private EntityDecorator() {}

    static <T extends BaseEntityBean, S extends BaseFormBean> void decorate(T target, S source) {
        target.metaClass.properties.each { MetaProperty prop ->
            if (source.metaClass.hasProperty(source, prop.name) && prop.name != 'metaClass' && prop.name != 'class') {
                // The check above leaves out metaClass and class, and a null source value is still
                // written, so it can blank the target's value.
                prop.setProperty(target, source.metaClass.getProperty(source, prop.name))
            }
        }
    }

}
