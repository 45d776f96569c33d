/*
 * Copies the "entity" Serializable extra from a LectureActivity's intent into that activity's
 * entity field when ARouter injects it.
 */
package com.selrono.ochentayocho.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selrono.ochentayocho.http.entity.UserResultEntity

/**
 * Injects the "entity" extra into LectureActivity; ARouter finds this class by its name.
 */
class `LectureActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LectureActivity
        // The intent must carry an "entity" extra of this type; if it is missing, the non-null
        // cast throws.
        substitute.entity = substitute.intent.getSerializableExtra("entity") as UserResultEntity
    }
}
