/*
 * Sorts a batch of comparable items and merges it into an already sorted copy-on-write list, so
 * the list stays in ascending order.
 */
package com.dortefen.androidcomponent.util

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 从后向前合并两个有序列表 O(m+n)
 * 空间复杂度 O（1）
 */
class SortHandler {

    fun <T : Comparable<T>> addAndSortActions(
        actionSets: MutableList<T>,
        registryActions: CopyOnWriteArrayList<T>
    ) {
        if (actionSets.size == 0) return

        actionSets.sort()

        if (registryActions.size == 0) {
            registryActions.addAll(actionSets)
        } else {
            var registryIndex = registryActions.size - 1
            var actionSetsIndex = actionSets.size - 1
            // Last slot of the grown list; e.g. registry [1,4] and batch [2,3] give indices 1 and
            // 1, so mergeIndex is 3.
            var mergeIndex = registryIndex + actionSetsIndex + 1

            // Grows the list to the merged size; the appended copies are only room and get
            // overwritten by the loop.
            registryActions.addAll(actionSets)

            while (registryIndex >= 0 || actionSetsIndex >= 0) {
                if (registryIndex == -1) {
                    registryActions[mergeIndex--] = actionSets[actionSetsIndex--]
                } else if (actionSetsIndex == -1) {
                    // Once the batch is used up, mergeIndex equals registryIndex, so the remaining
                    // items already sit in place.
                    registryActions[mergeIndex--] = registryActions[registryIndex--]
                } else {
                    // On a tie the batch item takes the later slot, so equal existing items stay
                    // ahead of new ones.
                    if (registryActions[registryIndex] > actionSets[actionSetsIndex]) {
                        registryActions[mergeIndex--] = registryActions[registryIndex--]
                    } else {
                        registryActions[mergeIndex--] = actionSets[actionSetsIndex--]
                    }
                }
            }
        }
    }
}
