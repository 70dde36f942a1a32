/*
 * Converts PointrServiceParams to and from a four-field JSON object, writing the activity class as
 * its name. Reading is positional: each field name is skipped unread, so input must list title,
 * description, smallIconRes and targetActivity in exactly the order write emits them.
 */
package com.brabevel.core.service

import android.app.Activity
import androidx.annotation.Keep
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A TypeAdapter to serialize [PointrServiceParams] field by field, in a fixed order
 * */
@Keep
internal class PointrServiceParamsTypeAdapter : TypeAdapter<PointrServiceParams?>() {
    /**
     * A null value still produces an object, with all four fields written as JSON null.
     */
    override fun write(out: JsonWriter, value: PointrServiceParams?) {
        out.beginObject()
            .name("title").value(value?.title)
            .name("description").value(value?.description)
            .name("smallIconRes").value(value?.smallIconRes)
            .name("targetActivity").value(value?.targetActivity?.name)
            .endObject()

    }

    override fun read(reader: JsonReader): PointrServiceParams? {
        reader.beginObject()

        // The name is consumed but not checked, so a reordered or extra field is read into the
        // wrong slot or fails the type read.
        reader.nextName() // title
        val title = reader.nextString()

        reader.nextName() // description
        val description = reader.nextString()

        reader.nextName() // smallIconRes
        val smallIconRes = reader.nextInt()

        reader.nextName() // targetActivity
        // Class.forName resolves the name written by write and throws if no such class can be
        // loaded; the cast to an Activity class is unchecked.
        val targetActivity = Class.forName(reader.nextString()) as Class<out Activity>


        // endObject runs after construction, so a fifth field makes it throw even though all four
        // fields were read.
        return PointrServiceParams(title, description, smallIconRes, targetActivity).also {
            reader.endObject()
        }
    }

}
