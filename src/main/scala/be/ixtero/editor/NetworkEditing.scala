/*
 * Defines the contract for a step that turns one network into another.
 */
package be.ixtero.editor

import be.velredor.graph.Network

trait NetworkEditing {
def edit(network: Network): Network
}
