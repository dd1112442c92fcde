/*
 * Holds a triangle mesh's positions, texture coordinates and triangles, and packs them into NIO
 * buffers on demand. Setting a mapper re-derives the working vertices or uvs from the untouched
 * source arrays and clears the matching cached buffer, so the next getter call rebuilds it. Each
 * buffer getter builds once and then returns the cached buffer, and the byte-size getters call
 * these getters, so they also trigger that build.
 */
package app.ui.mesh

import app.engine.ui.geometry.Mapper
import app.engine.ui.geometry.MapperUtils
import app.engine.ui.geometry.Triangle
import app.engine.ui.geometry.Vertex
import java.nio.FloatBuffer
import java.nio.ShortBuffer

open class TexturedMesh(vertices: Array<Vertex>, uvs: Array<Vertex>, indices: Array<Triangle>) {

    // Our vertex buffer.
    @JvmField
    var vertexBuffer: FloatBuffer? = null;

    // Our texture coord buffer.
    @JvmField
    var uvBuffer: FloatBuffer? = null;

    // Our index buffer.
    @JvmField
    var indexBuffer: ShortBuffer? = null;

    /**
     * Kept as given to the constructor so each new mapper is applied to the originals rather than
     * to already mapped values.
     */
    @JvmField
    var sourceVertices : Array<Vertex> = vertices
    @JvmField
    var sourceUvs : Array<Vertex> = uvs
    @JvmField
    var vertices : Array<Vertex> = vertices
    @JvmField
    var uvs : Array<Vertex> = uvs
    @JvmField
    var indices : Array<Triangle> = indices
    @JvmField
    var vertexSource : Mapper? = null
    @JvmField
    var uvSource : Mapper? = null

    constructor(filterItem: FilterItem): this(filterItem.vertices(), filterItem.uvs(), filterItem.indices())



    /**
     * Stores Mapper.DEFAULT when no mapper is set, but does not remap the vertices.
     */
    fun getVertexSource(): Mapper {
        val res = vertexSource
        if(res != null) return res
        vertexSource = Mapper.DEFAULT
        return Mapper.DEFAULT
    }

    fun getUvSource(): Mapper {
        val res = uvSource
        if(res != null) return res
        uvSource = Mapper.DEFAULT
        return Mapper.DEFAULT
    }

    fun setVertexSource(mapper: Mapper) {
        vertexSource = mapper
        vertices = MapperUtils.mapAll(sourceVertices, mapper).toTypedArray()
        // Cleared so the next getVertexBuffer call packs the newly mapped vertices.
        vertexBuffer = null
    }

    fun setUvSource(mapper: Mapper) {
        uvSource = mapper
        uvs = MapperUtils.mapAll(sourceUvs, mapper).toTypedArray()
        uvBuffer = null
    }

    fun getIndexBuffer():ShortBuffer {
        val res = indexBuffer
        if(res != null) return res

        // Index buffer
        indexBuffer = buildIndexBuffer()
        // The recursive call returns the buffer just stored and goes only one level deep.
        return getIndexBuffer()
    }

    fun buildIndexBuffer(): ShortBuffer {
        // Three shorts per triangle, so 4 triangles give 12 entries.
        val tmp = ShortArray(indices.size * 3)
        for(i in indices.indices) {
            tmp[i * 3 + 0] = indices[i].first()
            tmp[i * 3 + 1] = indices[i].second()
            tmp[i * 3 + 2] = indices[i].third()
        }
        return BufferUtils.Companion.toShortBuffer(tmp)
    }

    fun getIndexByteSize(): Int {
        // Two bytes per short, so a 12-entry buffer gives 24 bytes.
        return getIndexBuffer().capacity()*2
    }

    fun buildVertexBuffer(): FloatBuffer {
        val tmp = FloatArray(vertices.size * 3)
        for(i in vertices.indices) {
            tmp[i * 3 + 0] = vertices[i].x()
            tmp[i * 3 + 1] = vertices[i].y()
            // Only x and y come from the vertex, and z is always 1.0f.
            tmp[i * 3 + 2] = 1.0f
        }
        return BufferUtils.Companion.toFloatBuffer(tmp);
    }

    fun getVertexBuffer():FloatBuffer {
        val res = vertexBuffer
        if(res != null) return res

        // Vertex buffer
        vertexBuffer = buildVertexBuffer()
        return getVertexBuffer()
    }

    fun getVertexByteSize(): Int {
        // Four bytes per float, so 5 vertices, packed as 15 floats, give 60 bytes.
        return getVertexBuffer().capacity()*4
    }

    fun getUvBuffer():FloatBuffer {
        val res = uvBuffer
        if(res != null) return res

        // UV buffer
        uvBuffer = buildUvBuffer()
        return getUvBuffer()
    }

    fun buildUvBuffer(): FloatBuffer {
        // Two floats per texture coordinate, since only x and y are packed.
        val tmp = FloatArray(uvs.size * 2)
        for(i in uvs.indices) {
            tmp[i * 2 + 0] = uvs[i].x()
            tmp[i * 2 + 1] = uvs[i].y()
        }
        return BufferUtils.Companion.toFloatBuffer(tmp)
    }

    fun getUvByteSize(): Int {
        return getUvBuffer().capacity()*4
    }

    fun getIndices(): Array<Triangle> {
        return indices
    }

    /**
     * Lists the mapped vertices, then uvs, then triangles, one per line.
     */
    override fun toString(): String {
        var str = ""
        for(i in vertices) { str+= "$i\n" }
        for(i in uvs) { str+= "$i\n" }
        for(i in indices) { str+= "$i\n" }
        return str
    }
}
